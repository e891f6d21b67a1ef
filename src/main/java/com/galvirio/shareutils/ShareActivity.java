package com.galvirio.shareutils;

/**
 * WeChat settings that WXUtil reads. Replace WXAPPID and WX_APPSECRET with your app's values
 * (or set WXUtil.WX_APP_ID before the first WXUtil is made).
 */
public class ShareActivity {
    public static final String WXAPPID = "wx_your_app_id";
    public static final String WX_APPSECRET = "your_app_secret";
    // 微信登录授权作用域：获取用户信息
    public static final String WXSCOPE = "snsapi_userinfo";
    /**
     * WXSTATE and WXSCOPE go unchanged into each login request's wx_state and wx_scope extras.
     */
    public static final String WXSTATE = "shareutils_login";
}
