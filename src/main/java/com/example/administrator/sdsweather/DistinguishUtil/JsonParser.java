/*
 * Turns one dictation result JSON into plain text by walking the ws word array and appending the
 * first candidate of each word's cw list.
 */
package com.example.administrator.sdsweather.DistinguishUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析语音听写结果
 */
public class JsonParser {

    /**
     * {"ws":[{"cw":[{"w":"..."}]}]}：每个词取第一个候选，依次拼接
     */
    public static String parseIatResult(String json) {
        StringBuilder text = new StringBuilder();
        // A missing or malformed field ends the loop, but the text gathered so far is still
        // returned, so bad input gives a partial or empty string instead of an exception.
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            // For example, two words whose first candidates are 今天 and 天气 give 今天天气; any other
            // candidates in cw are ignored.
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                text.append(items.getJSONObject(0).getString("w"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return text.toString();
    }
}
