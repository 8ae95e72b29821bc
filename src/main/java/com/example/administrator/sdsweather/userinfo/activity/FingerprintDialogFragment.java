/*
 * Shows a fingerprint prompt that listens for a scan only while the dialog is resumed and, on a
 * match, calls onAuthenticated on the hosting LoginActivity and closes itself. The cipher must be
 * handed in through setCipher before the dialog resumes; it is wrapped in a CryptoObject for each
 * authentication. onResume starts a session with a fresh CancellationSignal and onPause cancels
 * it, using isSelfCancelled to keep that cancellation's error from being shown.
 */
package com.example.administrator.sdsweather.userinfo.activity;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.sdsweather.R;

import javax.crypto.Cipher;

/**
 * 指纹登录对话框：验证成功后用保存的账号密码登录
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintDialogFragment extends DialogFragment {
    private Cipher mCipher;
    private FingerprintManager fingerprintManager;
    /**
     * Non-null only while a session runs; stopListening clears it so a second pause does nothing.
     */
    private CancellationSignal mCancellationSignal;
    private TextView errorMsg;
    //主动取消验证时不提示错误
    private boolean isSelfCancelled;

    public void setCipher(Cipher cipher) {
        mCipher = cipher;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fingerprintManager = getActivity().getSystemService(FingerprintManager.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fingerprint, container, false);
        errorMsg = view.findViewById(R.id.fingerprintErrorMsg);
        view.findViewById(R.id.fingerprintCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the background starts a new authentication
        // session.
        startListening(mCipher);
    }

    @Override
    public void onPause() {
        super.onPause();
        stopListening();
    }

    private void startListening(Cipher cipher) {
        // A null manager or cipher leaves the dialog showing an unsupported-device message and
        // never starts a session.
        if (fingerprintManager == null || cipher == null) {
            errorMsg.setText("您的手机不支持指纹功能");
            return;
        }
        // Reset before each session so errors from this new session are shown again.
        isSelfCancelled = false;
        mCancellationSignal = new CancellationSignal();
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), mCancellationSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationError(int errorCode, CharSequence errString) {
                        // Errors caused by the cancel in onPause are ignored; every other error
                        // replaces the message text.
                        if (!isSelfCancelled) {
                            errorMsg.setText(errString);
                        }
                    }

                    @Override
                    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                        errorMsg.setText(helpString);
                    }

                    // The cast assumes the host activity is LoginActivity; any other host throws
                    // ClassCastException on a successful scan.
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        ((LoginActivity) getActivity()).onAuthenticated();
                        dismiss();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        errorMsg.setText("指纹验证失败，请再试一次");
                    }
                }, null);
    }

    private void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
            isSelfCancelled = true;
        }
    }
}
