package com.aldemex.weex.shell.activity;

import android.app.Activity;

/**
 * The start screen as its presenter sees it.
 */
public interface IMccStartView {
    void showToast(String msg);

    Activity getActivity();
}
