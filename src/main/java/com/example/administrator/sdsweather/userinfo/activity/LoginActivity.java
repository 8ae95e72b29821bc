/*
 * Drives the login screen: on creation it stores a fallback location when GPS is off, wires up the
 * form, checks for an app update and fetches a token. Logins start either from the login button
 * with the typed phone and password or from onAuthenticated with the saved ones, and both pass
 * through checkUser, which posts them and hands the reply to LoginStatu. A successful reply saves
 * the profile, then getRural either opens MainActivity or first creates a default field through
 * addTianyuan, whose success opens it. Requests run on the io scheduler and report on the main
 * thread; the login and version-check subscriptions are disposed in onDestroy.
 */
package com.example.administrator.sdsweather.userinfo.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.example.administrator.sdsweather.Distinguish.Dialog_Distinguish_JustHear;
import com.example.administrator.sdsweather.DistinguishUtil.JsonParser;
import com.example.administrator.sdsweather.MainActivity;
import com.example.administrator.sdsweather.R;
import com.example.administrator.sdsweather.appliction.MyApp;
import com.example.administrator.sdsweather.base.BaseActivity;
import com.example.administrator.sdsweather.main.one.main.CropTypeActivity;
import com.example.administrator.sdsweather.model.CropTypeEnt;
import com.example.administrator.sdsweather.model.LoginEnt;
import com.example.administrator.sdsweather.model.RegionIdEnt;
import com.example.administrator.sdsweather.model.RuralEnt;
import com.example.administrator.sdsweather.model.TokenEnt;
import com.example.administrator.sdsweather.model.TzInfoEnt;
import com.example.administrator.sdsweather.net.HomeNet;
import com.example.administrator.sdsweather.net.RetrofitU;
import com.example.administrator.sdsweather.net.UserInfoNet;
import com.example.administrator.sdsweather.net.UserNet;
import com.example.administrator.sdsweather.net.indicatorNet;
import com.example.administrator.sdsweather.userinfo.activity.gerenxinxi.WangJiMiMaActivity;
import com.example.administrator.sdsweather.userinfo.activity.utils.UserSavaShared;
import com.example.administrator.sdsweather.userinfo.activity.version.UpdateManager;
import com.example.administrator.sdsweather.userinfo.activity.version.VerEntity;
import com.example.administrator.sdsweather.util.ActionSheetDialog;
import com.example.administrator.sdsweather.util.BaseMyTextWatcher;
import com.example.administrator.sdsweather.util.ClearEditText;
import com.example.administrator.sdsweather.util.DingWeiUtil;
import com.example.administrator.sdsweather.util.NetWorkAndGpsUtil;
import com.example.administrator.sdsweather.util.SharedPreferencesUtils;
import com.example.administrator.sdsweather.util.Utils;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import retrofit2.Retrofit;

/**
 * Click handling goes through this class's onClick, registered with setOnClickListener(this), and
 * the context field used throughout comes from BaseActivity.
 */
public class LoginActivity extends BaseActivity {
    private TextView reg_turn;
    private TextView forgetpasword;
    private ClearEditText login_password;
    private EditText login_username;
    private TextView pb_button;
    ImageView vodicPwsImage;
    ImageView vodicUsernameImage;
    private DingWeiUtil dingwei;
    private String phoneNum;
    private String password;
    /**
     * Holds the latest non-null login reply, or null after an empty one.
     */
    private LoginEnt userIsExist;
    private TextInputLayout loginNameEditInputLay;
    private TextInputLayout loginPassEditInputLay;
    /**
     * One Retrofit instance per activity; every request method below creates its service interface
     * from it.
     */
    Retrofit retrofit = RetrofitU.create();
    /**
     * Field-level service used by getRural and addTianyuan for the field lookup and creation
     * calls.
     */
    indicatorNet indicatornet = retrofit.create(indicatorNet.class);
    /**
     * Starts as null, so init starts positioning on every creation; init then loads the saved
     * district into it and onDestroy resets it to null.
     */
    private String address=null;
    /**
     * Holds the pending login subscription; checkUser clears it before each new request, which
     * disposes the previous one so only the newest reply is handled.
     */
    private CompositeDisposable disList = new CompositeDisposable();
    /**
     * Holds the version-check subscription so onDestroy can dispose it.
     */
    List<Disposable> dList = new ArrayList<>();
    private TextView loginway;
    /**
     * Intent extra key; any non-null value keeps init on the login form when no credentials are
     * saved, instead of jumping straight to MainActivity.
     */
    public static final String WANGLOGIN="WANGLOGIN";
    /**
     * Set by initKey and read by initCipher, so initKey must run first.
     */
    KeyStore keyStore;
    /**
     * Alias under which initKey generates the AES key and from which initCipher loads it; both
     * must use the same name.
     */
    private static final String DEFAULT_KEY_NAME = "default_key";

    /**
     * openGps must run before init, because init reads the "district" preference that openGps may
     * have just written; getAppVersion and getToken are independent background requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉信息栏
        setContentView(R.layout.activity_login);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        openGps();
        init();
        addonclickListener();
        getAppVersion();
        getToken();
    }
    /**
     * Runs the checks in order and stops at the first failure with its own toast: Android below
     * 6.0, no fingerprint hardware, no secure lock screen, no enrolled fingerprint. A null manager
     * skips its check instead of failing it, and an exception is printed while the result stays
     * true, since support is only set false right before a return.
     */
    public boolean supportFingerprint() {
        boolean support=true;
        try {
            // 如果系统版本低于安卓6.0
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                support=false;
                Toast.makeText(this, "您的系统版本过低，不支持指纹功能", Toast.LENGTH_SHORT).show();
                return support;
            } else {
                // getSystemService(Class) needs API 23, which the version check above guarantees
                // in this branch.
                KeyguardManager keyguardManager =  getSystemService(KeyguardManager.class);
                FingerprintManager fingerprintManager =getSystemService(FingerprintManager.class);
                if (fingerprintManager!=null&&!fingerprintManager.isHardwareDetected()) {
                    support=false;
                    Toast.makeText(this, "您的手机不支持指纹功能", Toast.LENGTH_SHORT).show();
                    return support;
                }
                if (keyguardManager!=null&&!keyguardManager.isKeyguardSecure()) {
                    support=false;
                    Toast.makeText(this, "您还未设置锁屏，请先设置锁屏并添加一个指纹", Toast.LENGTH_SHORT).show();
                    return support;
                }

                if (fingerprintManager!=null&&!fingerprintManager.hasEnrolledFingerprints()) {
                    support=false;
                    Toast.makeText(this, "您至少需要在系统设置中添加一个指纹", Toast.LENGTH_SHORT).show();
                    return support;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return support;
    }
    /**
     * Creates an AES key in the Android keystore for CBC mode with PKCS7 padding, usable for both
     * encryption and decryption; requiring user authentication means a cipher built on it only
     * becomes usable after the user authenticates, which ties it to the fingerprint dialog. Any
     * exception only shows a toast asking for account-and-password login.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The Android keystore must be loaded before use and takes no input stream, hence
            // null.
            keyStore.load(null);
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            // The key name and purposes fixed here must match the transformation and mode that
            // initCipher uses.
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(DEFAULT_KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            Utils.showToast("启用指纹失败,请用账号密码登录");
        }

    }
    /**
     * Loads the key by alias and initialises an AES/CBC/PKCS7 cipher in encrypt mode, then hands
     * it to the fingerprint dialog; if keyStore is null, the key is absent or init fails, the same
     * toast is shown and no dialog opens.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initCipher() {
        try {
            SecretKey key = (SecretKey) keyStore.getKey(DEFAULT_KEY_NAME, null);
            Cipher cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            showFingerPrintDialog(cipher);
        } catch (Exception e) {
            Utils.showToast("启用指纹失败,请用账号密码登录");
        }

    }
    /**
     * Shows the fingerprint dialog through the platform fragment manager under the tag
     * "fingerprint", passing the prepared cipher.
     */
    private void showFingerPrintDialog(Cipher cipher) {
        FingerprintDialogFragment fragment = new FingerprintDialogFragment();
        fragment.setCipher(cipher);
        fragment.show(getFragmentManager(), "fingerprint");
    }

    /**
     * GPS未开启时保存默认位置
     */
    private void openGps() {
        // Only the GPS provider is checked; when it is off, a fixed default longitude, latitude
        // and district go into "Location_value", the selected district is blanked, and MyApp's
        // cached city and county are set to match. When GPS is on, nothing is written here.
        LocationManager alm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (alm != null) {
            if (!alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                SharedPreferencesUtils.SavaSharedPreferences(LoginActivity.this,"Location_value","longitude","117.152414");
                SharedPreferencesUtils.SavaSharedPreferences(LoginActivity.this,"Location_value","latitude","36.652116");
                SharedPreferencesUtils.SavaSharedPreferences(LoginActivity.this,"Location_value","district","济南市市中区");
                SharedPreferencesUtils.SavaSharedPreferences(LoginActivity.this,"select_city","select_district","");
                MyApp.saveCacheCity("济南市市中区");
                MyApp.saveCachexian("");
            }
        }
    }

    /**
     * 添加监听
     */
    private void addonclickListener() {
        // Relies on init having run first, because reg_turn and forgetpasword are only looked up
        // there.
        reg_turn.setOnClickListener(this);
        forgetpasword.setOnClickListener(this);
    }

    /**
     * Opens the listening dialog and starts recognition through initHear; each result is parsed,
     * listening stops, the text replaces the whole field content and the dialog closes, whatever
     * the boolean last-result flag says. An error shows its plain description, stops listening and
     * closes the dialog; the other callbacks do nothing.
     */
    private void hearToEdit(final EditText editText) {
        final Dialog_Distinguish_JustHear hear = new Dialog_Distinguish_JustHear();
        hear.show(getFragmentManager(), "hear");
        initHear(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {

            }

            @Override
            public void onEndOfSpeech() {

            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // JsonParser turns the recognizer's JSON result string into plain text before it
                // is written into the field.
                String text = JsonParser.parseIatResult(recognizerResult.getResultString());
                stopListing();
                editText.setText(text);
                hear.dismiss();
            }

            @Override
            public void onError(SpeechError speechError) {
                Utils.showToast(speechError.getPlainDescription(true));
                stopListing();
                hear.dismiss();
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
    }

    /**
     * 成员变量初始化
     */
    private void init() {
        // address is always null at this point on a fresh creation, so positioning starts here;
        // the district loaded into it later in this method only matters for later checks.
        if (address==null){
            dingwei = new DingWeiUtil(context);
            dingwei.positioning();
        }
        pb_button = findViewById(R.id.pb_btn);
        pb_button.setOnClickListener(this);
        login_username = findViewById(R.id.login_username);
        login_password = findViewById(R.id.login_password);
        vodicPwsImage = findViewById(R.id.vodicPwsImage);
        vodicUsernameImage=findViewById(R.id.vodicUsernameImage);
        // The right-hand icon switches between the hidden and shown password drawables; the click
        // callback below adds no extra behaviour.
        login_password.setRightDrawableVisible(R.drawable.ic_pwddontlook);
        login_password.setRightClickDrawableId(R.drawable.ic_pwdcanlook);
        login_password.setRightImgClick(new ClearEditText.RightImgClick() {
            @Override
            public void rightImgClickListener() {

            }
        });
        vodicPwsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hearToEdit(login_password);
            }
        });
        vodicUsernameImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hearToEdit(login_username);
            }
        });
        reg_turn = findViewById(R.id.reg_turn);
        forgetpasword = findViewById(R.id.forgetpasword);
        loginNameEditInputLay = findViewById(R.id.loginNameEditInputLay);
        loginPassEditInputLay = findViewById(R.id.loginPassEditInputLay);
        // Loads the district saved under "Location_value", which may be the default written by
        // openGps.
        address=SharedPreferencesUtils.getSharedPreferences(context,"Location_value","district");
        // checkText must come after login_username and loginNameEditInputLay are found, since its
        // watcher uses both.
        checkText();
       loginway=findViewById(R.id.loginway);
        loginway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sheet();
            }
        });

        // Decides the start path: a saved phone and password, both non-null and non-empty, prefill
        // the form; otherwise, unless a WANGLOGIN extra is present, the user is sent straight to
        // MainActivity with CLEAR_TOP and no login.
        String phoneNumStr=SharedPreferencesUtils.getSharedPreferences(context,"Phone","Phone");
        String passwordStr=SharedPreferencesUtils.getSharedPreferences(context,"mima","mima");
        if (phoneNumStr!=null&&passwordStr!=null&&!"".equals(passwordStr)&&!"".equals(phoneNumStr)){
            login_username.setText(phoneNumStr);
            login_password.setText(passwordStr);
        }
        else {
            String wangLogin=getIntent().getStringExtra(WANGLOGIN);
            if (wangLogin==null){
                // The region id is written before getRegionInfoById, which reads it back from the
                // same "regionid" preference.
                SharedPreferencesUtils.SavaSharedPreferences(LoginActivity.this, "regionid", "regionid", "4");
                getRegionInfoById();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        }
    }
    /**
     * Offers two login alternatives: SMS-code login opens NoteLoginActivity and finishes this
     * screen, and fingerprint login, which needs credentials saved by an earlier successful
     * password login.
     */
    public void sheet() {
        new ActionSheetDialog(LoginActivity.this).builder().setCancelable(false).setCanceledOnTouchOutside(true)
                .addSheetItem("短信验证码登录", ActionSheetDialog.SheetItemColor.Blue,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), NoteLoginActivity.class);
                                startActivity(intent);
                               finish();

                            }
                        }).addSheetItem("指纹登陆", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        // The same "Phone" and "mima" preferences that init uses for prefilling;
                        // an empty value blocks fingerprint login with a toast.
                        String phoneNumStr=SharedPreferencesUtils.getSharedPreferences(context,"Phone","Phone");
                        String passwordStr=SharedPreferencesUtils.getSharedPreferences(context,"mima","mima");
                        if ("".equals(phoneNumStr)||"".equals(passwordStr)){
                            Utils.showToast("账号信息为空,登录后开启指纹登陆");
                        }
                        else {
                            // initKey must run before initCipher, which loads the key that initKey
                            // generated and stored in keyStore.
                            if (supportFingerprint()){
                                initKey();
                                initCipher();
                            }
                        }
                    }
                }).show();
    }
    /**
     * 检查文本输入框
     */
    private void checkText() {
        login_username.setMaxLines(1);
        login_username.addTextChangedListener(new BaseMyTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Caps the phone field at 11 characters: pasting 13 digits gives len 13, so the
                // text is cut to the first 11. That setText calls this watcher again with len 11,
                // which clears the error; the outer call then moves the cursor to position 11 and
                // sets the message, so the error stays visible.
                int len = s.length();
                if (len > 11) {
                    login_username.setText(s.subSequence(0, 11));
                    login_username.setSelection(11);
                    loginNameEditInputLay.setError("手机号最大不能超过11位");
                } else {
                    loginNameEditInputLay.setError("");
                    loginNameEditInputLay.setErrorEnabled(false);
                }
            }
        });
    }
    /**
     * Stops positioning and disposes the version-check and login subscriptions; address is reset
     * so the next creation starts positioning again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        address=null;
        dingwei.stop();
        for (Disposable d : dList) {
            d.dispose();
        }
        dList.clear();
        disList.clear();
    }

    /**
     * Keeps BaseActivity's result unchanged.
     */
    @Override
    public View[] filterViewByIds() {
        return super.filterViewByIds();
    }

    /**
     * Gives BaseActivity the ids of the two input fields for its soft-keyboard handling.
     */
    @Override
    public int[] hideSoftByEditViewIds() {
        return new int[]{R.id.login_password, R.id.login_username};
    }

    /**
     * Registration and forgotten-password both finish this screen after opening theirs; the login
     * button trims both fields into phoneNum and password before checkUser reads them.
     */
    @Override
    public void onClick(View v) {
        if (v == reg_turn) {//注册
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), RegisteredActivity.class);
            startActivity(intent);
            finish();
        } else if (v == forgetpasword) {
            Utils.toNextActivity(this, WangJiMiMaActivity.class);
            finish();
        } else if (v == pb_button) {//login方法
            phoneNum = login_username.getText().toString().trim();
            password = login_password.getText().toString().trim();
            checkUser();
        } else if (v == vodicPwsImage) {

        }
    }

    /**
     * Phone is checked before password, so with both empty only the phone prompt appears; only
     * when both are filled is the login posted. A non-null reply goes to LoginStatu and an error
     * shows the generic error message.
     */
    private void checkUser() {
        if ("".equals(phoneNum)) {
            Utils.showToast(getApplicationContext(), "请输入手机号");
        } else if ("".equals(password)) {
            Utils.showToast(getApplicationContext(), "请输入密码");
        } else {
            // Clearing disposes any earlier login still in flight, so a double tap handles only
            // the latest reply.
            disList.clear();
            UserInfoNet userInfoNet = retrofit.create(UserInfoNet.class);
            userInfoNet.userLogin(phoneNum, password).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new Observer<LoginEnt>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            disList.add(d);
                        }

                        @Override
                        public void onNext(@NonNull LoginEnt result) {
                            if (result != null && !"".equals(result)) {
                                userIsExist = result;
                                LoginStatu(userIsExist);
                            } else {
                                userIsExist = null;
                                Utils.showError();
                            }

                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            Utils.showError();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 登陆之前判断当前是否连接网络
     */

    private void LoginStatu(LoginEnt loginEnt) {
        if (!NetWorkAndGpsUtil.netState()) {
            Utils.showToast(getApplicationContext(), "网络出现异常，请及时检查");
        } else {
            // A missing or empty status code ends here with no message.
            if (loginEnt != null && loginEnt.getE() != null) {
                String loginStatus=loginEnt.getE();
                if (loginStatus != null && !"".equals(loginStatus)) {
                    // Status codes after trimming: "1" with a user object means success, "2" wrong
                    // password, "3" wrong phone number; any other code shows the server text from
                    // getS when present. "1" without a user object shows nothing.
                    if ("1".equals(loginStatus.trim())) {
                        if (loginEnt.getO() != null) {
                            Utils.showToast(MyApp.AppContext, "登录成功");

                            // Records that the user logged in with a password, stored as the
                            // string "true".
                            SharedPreferencesUtils.SavaSharedPreferences(LoginActivity.this, "USERLOGINTYPE", "USERLOGINTYPE", "true");

                            //保存数据
                            UserSavaShared.saveUserSharedPrefer(loginEnt.getO().getUserId(), loginEnt.getO().getRoleId(), loginEnt.getO().getPhoneNum(), "未填写", password, loginEnt.getO().getGender(), loginEnt.getO().getTrueName(), loginEnt.getO().getHeadImg(), loginEnt.getO().getRegionId());
                            // The reply's lat, lng and addr must be present, since each is turned
                            // into a string and stored under its own preference file.
                            SharedPreferencesUtils.SavaSharedPreferences(LoginActivity.this, "userlat", "userlat", loginEnt.getO().getLat().toString());
                            SharedPreferencesUtils.SavaSharedPreferences(LoginActivity.this, "userlng", "userlng", loginEnt.getO().getLng().toString());
                            SharedPreferencesUtils.SavaSharedPreferences(LoginActivity.this, "useraddr", "useraddr", loginEnt.getO().getAddr().toString());

                            // These three requests run independently; only the getRural chain
                            // decides whether this screen moves on to MainActivity.
                            getRural(loginEnt.getO().getUserId(), loginEnt.getO().getLat().toString(), loginEnt.getO().getLng().toString(), loginEnt.getO().getAddr().toString());
                            getRegionInfoById();
                            getLoginTime(loginEnt.getO().getUserId());
                        }
                    } else if ("2".equals(loginStatus.trim())) {
                        Utils.showToast(MyApp.AppContext, "登录失败，密码错误");
                    } else if ("3".equals(loginStatus.trim())) {
                        Utils.showToast(MyApp.AppContext, "登录失败，手机号错误");
                    } else {
                        if (loginEnt.getS() != null) {
                            Utils.showToast(MyApp.AppContext, loginEnt.getS().toString());
                        }
                    }
                }
            }
        }

    }



    /**
     * Asks the server whether the user already has a field record; e == 1 opens MainActivity and
     * finishes. Any other code or a null reply sets the preset crop type and creates a default
     * field from the login coordinates, and navigation then waits on addTianyuan. A network error
     * only shows the generic error and leaves the user here.
     */
    private void getRural(final String userId,final String userLat,final String userLng,final String userAddr) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userId",userId);
        indicatornet.selectRural(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new Observer<RuralEnt>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RuralEnt value) {
                if (value!=null){
                    if (value.getE()==1){
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }else {
                        updateType(userId);
                        addTianyuan(userLat,userLng,userAddr);
                    }

                }else {
                    updateType(userId);
                    addTianyuan(userLat,userLng,userAddr);
                }
            }

            @Override
            public void onError(Throwable e) {
                Utils.showError();
            }

            @Override
            public void onComplete() {

            }
        });


    }
    /**
     * Parses the coordinates as doubles and reverse-geocodes them; the callback then posts a
     * default field with a fixed name, product id and area, the user's coordinates and address,
     * and the province, city and district found. If the result or its address detail is null,
     * those three stay "" and the request is still sent. Unparsable coordinates, for example "",
     * throw NumberFormatException, which is printed, and nothing is sent.
     */
    private void addTianyuan(final String userLat,final String userLng,final String userAddr){
        // One-element arrays let the anonymous listener store values while the captured variables
        // stay final, as Java requires.
        final String[] mprovince = {""};
        final String[] mcity = {""};
        final String[] mdistrict = {""};
        try {
            LatLng latlng = new LatLng(Double.valueOf(userLat), Double.valueOf(userLng));
            GeoCoder geoCoder = GeoCoder.newInstance();
            geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                }
                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    if (reverseGeoCodeResult != null) {
                        if (reverseGeoCodeResult.getAddressDetail() != null) {
                            mprovince[0] = reverseGeoCodeResult.getAddressDetail().province;
                            mcity[0] = reverseGeoCodeResult.getAddressDetail().city;
                            mdistrict[0] = reverseGeoCodeResult.getAddressDetail().district;
                        }
                    }
                    HashMap<String, String> map = new HashMap<>();
                    // Both ids are read from MyApp.Userid when the geocode answer arrives, not
                    // from the userId passed to getRural.
                    map.put("userId", MyApp.Userid);
                    map.put("userInfoId", MyApp.Userid);
                    map.put("farmProductId", "100000");
                    map.put("manorName", "我的田园");
                    map.put("mushu", "1");
                    map.put("lng", userLng);
                    map.put("lat", userLat);
                    map.put("addr", userAddr);
                    // Boundary points are sent as an empty JSON array string.
                    map.put("lngAndLats", "[]");
                    map.put("province", mprovince[0]);
                    map.put("city", mcity[0]);
                    map.put("county", mdistrict[0]);
                    indicatornet.addRural(map).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<TzInfoEnt>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(TzInfoEnt value) {
                            if (value != null) {
                                // Only e == 1 moves on to MainActivity; other codes, null replies
                                // and errors leave the user on this screen without a message.
                                if (value.getE() == 1) {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
                }
            });
            // Starts the reverse geocode; the add-field request above is only sent from its
            // callback, so it waits for the geocode answer.
            geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latlng));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the user id with the preset product id to alterType; the reply and any error are not
     * acted on.
     */
    private void updateType(String userId) {
        UserInfoNet userInfoNet = retrofit.create(UserInfoNet.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("farmProductIds", "100000");
        userInfoNet.alterType(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginEnt>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(LoginEnt value) {


            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }




    /**
     * Asks for the user's crop types; e == 1 opens MainActivity and any other code opens
     * CropTypeActivity, each finishing this screen, while a null reply or an error leaves it open.
     */
    private void getAllType(String userId) {
        UserInfoNet userInfoNet = retrofit.create(UserInfoNet.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", userId);
        userInfoNet.getAllType(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CropTypeEnt>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CropTypeEnt value) {
                        if (value != null) {
                            if (value.getE() == 1) {
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            } else {
                                Utils.toNextActivity(LoginActivity.this, CropTypeActivity.class);
                                finish();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Replaces the typed values with the saved phone and password without updating the form, then
     * goes through checkUser so validation and reply handling match the login button.
     */
    public void onAuthenticated() {
        String phoneNumStr = SharedPreferencesUtils.getSharedPreferences(context, "Phone", "Phone");
        String passwordStr = SharedPreferencesUtils.getSharedPreferences(context, "mima", "mima");
        phoneNum=phoneNumStr;
        password=passwordStr;
        checkUser();
    }
    /**
     * Reads the id under "regionid" and requests that region's info; only e == 1 stores it through
     * Utils.saveRegion, and null replies or errors change nothing.
     */
    private void getRegionInfoById() {
        String regionid = SharedPreferencesUtils.getSharedPreferences(LoginActivity.this, "regionid", "regionid");
            HomeNet homeNet = retrofit.create(HomeNet.class);
            homeNet.getRegionInfoId(regionid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<RegionIdEnt>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(RegionIdEnt value) {
                            if (value!=null){
                                if (value.getE()==1){
                                    Utils.saveRegion(value);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
    }
    /**
     * Sends the user id to the login-time endpoint; the reply and any error are not acted on.
     */
    private void getLoginTime(String UserID) {
        HomeNet homeNet = retrofit.create(HomeNet.class);
        homeNet.getLoginTime(UserID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<LoginEnt>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onNext(LoginEnt value) {
                    }
                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Fetched on every creation; the token from getO is stored in MyApp only when e == 1.
     */
    private void getToken() {
        HomeNet homeNet = retrofit.create(HomeNet.class);
        homeNet.getToken().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<TokenEnt>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(TokenEnt value) {
                if (value.getE()==1) {
                   MyApp.saveToken(value.getO());
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Location permission is requested each time the screen resumes, not only on first creation.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ApplyPermission();
    }


    /**
     * Asks for the latest version and, when e == 1, passes getO to UpdateManager with the flag
     * "true"; the subscription is kept in dList for disposal.
     */
    private void getAppVersion() {
        UserNet userNet = retrofit.create(UserNet.class);
            userNet.getVersion().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<VerEntity>() {
                        @Override
                        public void onSubscribe(@NonNull Disposable d) {
                            dList.add(d);
                        }
                        @Override
                        public void onNext(@NonNull VerEntity result) {
                            if (result.getE()==1) {
                                UpdateManager updateManager = new UpdateManager(LoginActivity.this, getFragmentManager());
                                updateManager.checkUpdate(result.getO(), "true");
                            }
                        }
                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });

    }
    /**
     * Requests fine location through RxPermissions, which emits whether it was granted; every
     * callback is empty, so the outcome does not change anything on this screen.
     */
    public void ApplyPermission(){
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean value) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
