package com.zaldarex.homework.activity;

import android.support.v4.app.Fragment;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    /**
     * 刷新显示
     */
    public void refreshContent() {

    }

    /**
     * 页面显示
     */
    public void onPageShown() {

    }

    /**
     * 页面隐藏
     */
    public void onPageHidden() {

    }
}
