/*
 * Toggles the search result card: one method makes it visible, the other sets it GONE so it also
 * stops taking layout space.
 */
package com.example.administrator.cirsearchview;

import android.content.Context;
import android.view.View;

/**
 * 搜索结果卡片的显示与隐藏
 */
public class SearchViewUtils {

    /**
     * 有搜索结果时显示结果卡片
     */
    public static void handleToolBar(Context context, View searchCard) {
        searchCard.setVisibility(View.VISIBLE);
    }

    /**
     * 选中结果后隐藏结果卡片
     */
    public static void hideRV(Context context, View searchCard) {
        searchCard.setVisibility(View.GONE);
    }
}
