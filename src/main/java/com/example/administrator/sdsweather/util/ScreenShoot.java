/*
 * Draws a view into an ARGB bitmap, saves it as a PNG under the app's files/shot folder, and opens
 * the system share chooser with a FileProvider content URI for that file.
 */
package com.example.administrator.sdsweather.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图分享:把view画成PNG存到应用目录下的shot/,再弹出系统分享
 */
public class ScreenShoot {

    /**
     * @param view     要截图的view
     * @param anchor   由它所在的页面打开分享
     * @param fileName 保存的文件名
     */
    public static void showPopupMenu(Context context, View view, View anchor, String fileName) {
        // Uses the view's current size, so the view must already be laid out; a zero width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(context.getFilesDir(), "shot");
        dir.mkdirs();
        // An existing file with the same name is overwritten.
        File file = new File(dir, fileName);
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Utils.showToast(context, "截图保存失败");
            return;
        }
        // The authority is the package name plus ".fileprovider" and must match a provider
        // declared with that authority.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        anchor.getContext().startActivity(Intent.createChooser(share, "分享到"));
    }
}
