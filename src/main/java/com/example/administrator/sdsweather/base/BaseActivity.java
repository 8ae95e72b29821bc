/*
 * Base class for the app's activities. It registers each activity with ActivityCollector, wires
 * the shared title bar, reports page opens, hides the soft keyboard on outside taps and owns one
 * speech recognizer. Subclasses call initTitleView after setContentView and then the title
 * setters; a RightClickInter set through setMyRightClickInter takes over the back and share views.
 * The keyboard logic in dispatchTouchEvent does nothing until a subclass returns ids from
 * hideSoftByEditViewIds. The recognizer is created on the first initHear and released in
 * onDestroy.
 */
package com.example.administrator.sdsweather.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.example.administrator.sdsweather.R;
import com.example.administrator.sdsweather.appliction.MyApp;
import com.example.administrator.sdsweather.net.HomeNet;
import com.example.administrator.sdsweather.net.RetrofitU;
import com.example.administrator.sdsweather.util.SharedPreferencesUtils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;
import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Flags passed to RightClickInter: LEFT_BTN_FLAG for the back view, OTHER_BTN_FLAG for the
     * share image.
     */
    public static final int LEFT_BTN_FLAG = 0;
    public static final int OTHER_BTN_FLAG = 1;
    /**
     * The same object as this, kept for calls that need a Context.
     */
    protected Context context;
    private RightClickInter rightClickInter;
    /**
     * Created lazily by initHear and reused until onDestroy cancels and destroys it.
     */
    private SpeechRecognizer mIat;

    public interface RightClickInter {
        void rightClick(int flag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Paired with remove in onDestroy, so the collector holds only activities not yet
        // destroyed.
        ActivityCollector.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIat != null) {
            // Cancel comes first, so a session still running ends before the recognizer is
            // destroyed.
            mIat.cancel();
            mIat.destroy();
            mIat = null;
        }
        ActivityCollector.remove(this);
    }

    @Override
    public abstract void onClick(View v);

    /**
     * 标题栏:返回键和分享图片的点击
     */
    public void initTitleView() {
        // Layouts without these views are allowed; each listener is attached only when its view is
        // found.
        View back = findViewById(R.id.activity_top_return);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An installed RightClickInter replaces the default finish, so the subclass
                    // decides what back does.
                    if (rightClickInter != null) {
                        rightClickInter.rightClick(LEFT_BTN_FLAG);
                    } else {
                        finish();
                    }
                }
            });
        }
        View share = findViewById(R.id.ivShare);
        if (share != null) {
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a RightClickInter, the share image does nothing.
                    if (rightClickInter != null) {
                        rightClickInter.rightClick(OTHER_BTN_FLAG);
                    }
                }
            });
        }
    }

    public void setLeftButton(String text) {
        // Unlike initTitleView, this assumes the back view exists; the text becomes its content
        // description, not visible text.
        View back = findViewById(R.id.activity_top_return);
        back.setVisibility(View.VISIBLE);
        back.setContentDescription(text);
    }

    /**
     * A String argument selects this overload over Activity.setTitle(CharSequence), so the text
     * goes to the title bar view, not the window title.
     */
    public void setTitle(String title) {
        ((TextView) findViewById(R.id.tvAllTopTitle)).setText(title);
    }

    //显示分享图片
    public void setOhterImage() {
        findViewById(R.id.ivShare).setVisibility(View.VISIBLE);
    }

    public void setMyRightClickInter(RightClickInter rightClickInter) {
        this.rightClickInter = rightClickInter;
    }

    /**
     * 上报打开的页面(页面编号pageCode),结果不影响页面
     */
    public void showOpenEyes(String pageCode) {
        // Region values come from the city preferences file and are sent exactly as stored.
        String level = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "REGIONLEVEL");
        String province = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "meprovince");
        String city = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "mecity");
        String county = SharedPreferencesUtils.getSharedPreferences(MyApp.AppContext, "city", "mecounty");
        HomeNet homeNet = RetrofitU.create().create(HomeNet.class);
        homeNet.getEmployNum(MyApp.Userid, pageCode, province, city, county, level)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxObser<Response<ResponseBody>>());
    }

    /**
     * 点击这些view时不收起软键盘
     */
    public View[] filterViewByIds() {
        // Subclasses override this; null means no view is exempt.
        return null;
    }

    /**
     * 点击这些输入框以外的地方时收起软键盘
     */
    public int[] hideSoftByEditViewIds() {
        // Null keeps dispatchTouchEvent from ever hiding the keyboard.
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down event is checked, so each gesture is judged once, where it starts.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int[] ids = hideSoftByEditViewIds();
            View focus = getCurrentFocus();
            // The keyboard is hidden only when the focused view is one of the listed inputs and
            // the touch lands outside every listed input and every exempt view. For example, with
            // two listed fields, tapping the second while typing in the first keeps the keyboard
            // up.
            if (ids != null && focus != null && isListed(focus, ids)
                    && !isTouchInIds(ev, ids) && !isTouchInViews(ev, filterViewByIds())) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the tap.
        return super.dispatchTouchEvent(ev);
    }

    private boolean isListed(View view, int[] ids) {
        for (int id : ids) {
            if (view.getId() == id) {
                return true;
            }
        }
        return false;
    }

    private boolean isTouchInIds(MotionEvent ev, int[] ids) {
        for (int id : ids) {
            if (isTouchIn(ev, findViewById(id))) {
                return true;
            }
        }
        return false;
    }

    private boolean isTouchInViews(MotionEvent ev, View[] views) {
        if (views != null) {
            for (View view : views) {
                if (isTouchIn(ev, view)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isTouchIn(MotionEvent ev, View view) {
        // An id with no view in the layout, or a null entry, never counts as a hit.
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        // Raw screen coordinates are compared with the view's screen position, so the test does
        // not depend on the view's parents.
        view.getLocationOnScreen(location);
        float x = ev.getRawX();
        float y = ev.getRawY();
        // Edges count as inside: a view at x 100 with width 50 accepts raw x from 100 through 150.
        return x >= location[0] && x <= location[0] + view.getWidth()
                && y >= location[1] && y <= location[1] + view.getHeight();
    }

    /**
     * 语音听写,结果交给listener
     */
    public void initHear(RecognizerListener listener) {
        // One recognizer is reused per activity; its parameters are set again on every call.
        if (mIat == null) {
            mIat = SpeechRecognizer.createRecognizer(context, null);
        }
        mIat.setParameter("domain", "iat");
        mIat.setParameter("language", "zh_cn");
        mIat.setParameter("accent", "mandarin");
        // Results come to the listener as JSON text, which the listener must parse.
        mIat.setParameter("result_type", "json");
        mIat.startListening(listener);
    }

    public void stopListing() {
        // Does nothing before the first initHear.
        if (mIat != null) {
            mIat.stopListening();
        }
    }
}
