package com.aldemex.weex.activity;

import android.support.v4.app.Fragment;

/**
 * A Weex page hosted in a fragment. Its common params are kept statically so the navigator can hand
 * them on to the pages opened from it.
 */
public class WeexFragment extends Fragment {
    public static String params;
}
