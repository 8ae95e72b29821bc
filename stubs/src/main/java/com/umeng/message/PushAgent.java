// Stand-in for Umeng push's PushAgent. No push service runs here: removing an alias always succeeds,
// and the callback hears so on the main thread.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PushAgent {
    private static PushAgent instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void deleteAlias(final String alias, final String type, final UTrack.ICallBack callback) {
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onMessage(true, "alias " + type + ":" + alias + " removed");
            }
        });
    }
}
