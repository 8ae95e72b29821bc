// Stand-in for iFlytek's SpeechRecognizer. There is no microphone: it "hears" the text set by
// SpeechRecognizer.setHeardText(String) (tests, the start example). startListening gives, on the main thread,
// onBeginOfSpeech, onEndOfSpeech, then onResult with {"ws":[{"cw":[{"w":text}]}]}, or with no text onError.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    public static final int NO_SPEECH = 10118;
    private static String heardText;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener session;

    /** What the next recognitions hear; null or empty: silence. */
    public static void setHeardText(String text) {
        heardText = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /** Starts a session; 0 when started. */
    public int startListening(final RecognizerListener listener) {
        session = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (session != listener) return;
                listener.onBeginOfSpeech();
                stopListening();
            }
        });
        return 0;
    }

    /** Ends the session now: what was heard is recognised and reported. */
    public void stopListening() {
        RecognizerListener listener = session;
        if (listener == null) return;
        session = null;
        listener.onEndOfSpeech();
        String text = heardText;
        if (text == null || text.isEmpty()) {
            listener.onError(new SpeechError(NO_SPEECH, "您好像没有说话哦"));
            return;
        }
        try {
            JSONObject word = new JSONObject().put("w", text);
            JSONObject ws = new JSONObject().put("cw", new JSONArray().put(word));
            JSONObject result = new JSONObject().put("sn", 1).put("ls", true).put("ws", new JSONArray().put(ws));
            listener.onResult(new RecognizerResult(result.toString()), true);
        } catch (JSONException e) {
            listener.onError(new SpeechError(NO_SPEECH, e.getMessage()));
        }
    }

    /** Drops the session: no result. */
    public void cancel() {
        session = null;
    }

    public boolean destroy() {
        cancel();
        parameters.clear();
        return true;
    }
}
