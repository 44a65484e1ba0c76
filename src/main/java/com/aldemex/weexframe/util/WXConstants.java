/*
 * Holds only string constants: two scheme names, three Weex page-tracking event names (a generic
 * event, page in and page out) and the value of WEEX_TPL_KEY.
 */
package com.aldemex.weexframe.util;

public class WXConstants {

    public static final String SCHEME_SD_CARD = "storage";
    public static final String SCHEME_ASSETS = "assets";

    public static final String WEEX_PAGE_TRACK_EVENT = "WEEX_PAGE_TRACK_EVENT";
    public static final String WEEX_PAGE_TRACK_PAGE_IN = "WEEX_PAGE_TRACK_PAGE_IN";
    public static final String WEEX_PAGE_TRACK_PAGE_OUT = "WEEX_PAGE_TRACK_PAGE_OUT";

    //WEEX_TPL_KEY值
    public static final String WEEX_TPL_KEY = "_wx_tpl";
}
