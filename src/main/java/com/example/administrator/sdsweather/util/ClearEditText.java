/*
 * An EditText whose right compound drawable acts as a show/hide-password toggle. The caller sets
 * the hidden-state image with setRightDrawableVisible, which also shows it, and the shown-state
 * image with setRightClickDrawableId; onTouchEvent detects a tap on that drawable, flips
 * passwordShown, swaps the transformation method and image, and notifies the optional
 * RightImgClick listener.
 */
package com.example.administrator.sdsweather.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 密码输入框:点击右侧图片切换密码显示/隐藏,并切换图片
 */
public class ClearEditText extends AppCompatEditText {
    private int hideDrawableId;
    private int showDrawableId;
    /**
     * Starts false, so the first tap switches to visible text whatever the field's initial
     * transformation was.
     */
    private boolean passwordShown = false;
    private RightImgClick rightImgClick;

    public interface RightImgClick {
        void rightImgClickListener();
    }

    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    //密码隐藏时右侧显示的图片
    public void setRightDrawableVisible(int drawableId) {
        hideDrawableId = drawableId;
        setRightDrawable(drawableId);
    }

    //密码显示时右侧显示的图片
    public void setRightClickDrawableId(int drawableId) {
        showDrawableId = drawableId;
    }

    public void setRightImgClick(RightImgClick rightImgClick) {
        this.rightImgClick = rightImgClick;
    }

    /**
     * Keeps the left, top and bottom drawables and replaces only the right one; bounds are set
     * here because setCompoundDrawables does not size drawables itself.
     */
    private void setRightDrawable(int drawableId) {
        Drawable right = ContextCompat.getDrawable(getContext(), drawableId);
        if (right != null) {
            right.setBounds(0, 0, right.getIntrinsicWidth(), right.getIntrinsicHeight());
        }
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable right = getCompoundDrawables()[2];
        // Only a finger lift inside the drawable's strip counts: with width 600, right padding 20
        // and a 48 px drawable, x must be at least 532.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            passwordShown = !passwordShown;
            if (passwordShown) {
                setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                setRightDrawable(showDrawableId);
            } else {
                setTransformationMethod(PasswordTransformationMethod.getInstance());
                setRightDrawable(hideDrawableId);
            }
            // Keeps the cursor at the end of the text after the transformation switch.
            setSelection(length());
            if (rightImgClick != null) {
                rightImgClick.rightImgClickListener();
            }
            // Consumed so the tap does not also reach the normal EditText handling.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
