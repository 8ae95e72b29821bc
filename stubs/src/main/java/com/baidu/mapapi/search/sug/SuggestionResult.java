// Stand-in for the Baidu search SDK's SuggestionResult: the places a keyword suggests.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
    List<SuggestionInfo> suggestions;

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        /** Null when the place has no coordinates. */
        public LatLng pt;
    }

    /** Null when nothing was found. */
    public List<SuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
