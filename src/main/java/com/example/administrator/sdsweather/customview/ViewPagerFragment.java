/*
 * Lets ViewPager pages get their root view without null checks. It is only usable between
 * onCreateView and the view's destruction, because it relies on getView().
 */
package com.example.administrator.sdsweather.customview;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * ViewPager 中的页面：提供 requireView()
 */
public class ViewPagerFragment extends Fragment {

    /**
     * 返回页面的根视图，视图尚未创建或已销毁时抛出 IllegalStateException
     */
    @NonNull
    public View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
