/*
 * Gives empty bodies for all three TextWatcher callbacks, so a subclass overrides only the ones it
 * needs.
 */
package com.example.administrator.sdsweather.util;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 只需覆写用到的方法
 */
public abstract class BaseMyTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
