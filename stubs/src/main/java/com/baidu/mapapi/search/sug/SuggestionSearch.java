// Stand-in for the Baidu search SDK's SuggestionSearch: place suggestions from the stub server's gazetteer
// (GET {server_url}place/suggest?keyword=..&city=..), answered to the listener on the main thread.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.Gazetteer;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The search runs on a background thread, and the listener is read only at delivery. A missing or
 * empty list gives RESULT_NOT_FOUND and any exception NETWORK_ERROR; requestSuggestion returns
 * true every time.
 */
public class SuggestionSearch {
    private OnGetSuggestionResultListener listener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public boolean requestSuggestion(final SuggestionSearchOption option) {
        Gazetteer.inBackground(new Runnable() {
            @Override
            public void run() {
                final SuggestionResult result = search(option);
                Gazetteer.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onGetSuggestionResult(result);
                    }
                });
            }
        });
        return true;
    }

    private static SuggestionResult search(SuggestionSearchOption option) {
        SuggestionResult result = new SuggestionResult();
        try {
            JSONArray list = Gazetteer.get(SDKInitializer.getContext(), "suggest",
                    "keyword", option.keyword, "city", option.city).optJSONArray("list");
            if (list == null || list.length() == 0) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                return result;
            }
            result.suggestions = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = o.optString("key");
                info.city = o.optString("city");
                info.district = o.optString("district");
                if (o.has("lat") && o.has("lng")) info.pt = new LatLng(o.getDouble("lat"), o.getDouble("lng"));
                result.suggestions.add(info);
            }
        } catch (Exception e) {
            result.error = SearchResult.ERRORNO.NETWORK_ERROR;
        }
        return result;
    }
}
