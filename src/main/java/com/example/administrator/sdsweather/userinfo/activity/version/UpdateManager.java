/*
 * Compares the server's Version against the installed app's versionCode and, when the server is
 * newer, can show UpdateDialog with its name, description and download URL. checkUpdate passes
 * those values through a Bundle so the DialogFragment can rebuild them itself, and the dialog's
 * positive button opens the URL with an ACTION_VIEW intent.
 */
package com.example.administrator.sdsweather.userinfo.activity.version;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * 版本更新：服务器版本号大于已安装的版本号时弹出更新对话框
 */
public class UpdateManager {
    private Context mContext;
    private FragmentManager mFragmentManager;

    public UpdateManager(Context context, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mFragmentManager = fragmentManager;
    }

    /**
     * @param showDialog "true" 时有新版本则弹出对话框
     * @return 服务器有新版本时返回 true
     */
    public boolean checkUpdate(Version version, String showDialog) {
        // Only a strictly greater code counts: installed 5 with server 5 returns false, server 6
        // returns true.
        if (version == null || version.getVersionCode() <= getVersionCode()) {
            return false;
        }
        // Matches only the exact string "true"; null or "TRUE" skips the dialog but the method
        // still returns true.
        if ("true".equals(showDialog)) {
            UpdateDialog dialog = new UpdateDialog();
            Bundle args = new Bundle();
            args.putString("name", version.getVersionName());
            args.putString("description", version.getDescription());
            args.putString("url", version.getUrl());
            dialog.setArguments(args);
            dialog.show(mFragmentManager, "updateDialog");
        }
        return true;
    }

    private int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returning 0 makes any server code above 0 look newer.
            return 0;
        }
    }

    /**
     * Static and built only from its arguments, so the system can recreate it after a
     * configuration change without the outer UpdateManager.
     */
    public static class UpdateDialog extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Bundle args = getArguments();
            return new AlertDialog.Builder(getActivity())
                    .setTitle("发现新版本 v" + args.getString("name"))
                    .setMessage(args.getString("description"))
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //打开下载地址
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(args.getString("url")));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("以后再说", null)
                    .create();
        }
    }
}
