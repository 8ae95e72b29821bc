/*
 * A dialog fragment whose whole content is the dialog_distinguish_hear layout. The view is
 * inflated without attaching to the container, because the framework places the returned view
 * itself.
 */
package com.example.administrator.sdsweather.Distinguish;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.sdsweather.R;

/**
 * 语音识别时显示的“正在聆听...”对话框
 */
public class Dialog_Distinguish_JustHear extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_distinguish_hear, container, false);
    }
}
