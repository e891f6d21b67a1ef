/*
 * Shared keys: the preferences key where WXEntryActivity stores the numeric share result, and
 * broadcast action names built by prefixing APP_PKG.
 */
package com.galvirio.shareutils;

public class Constants {
    public static final String SP_SHARE_STATE = "shareState";
    public static final String APP_PKG = "shareUtil_";

    public static final String INTENT_ACTION_SHARE_CANCELED = APP_PKG
            + "for_share_canceled";
    public static final String INTENT_ACTION_SHARE_SUCCESS = APP_PKG
            + "for_share_success";
    public static final String INTENT_ACTION_SHARE_ERR = APP_PKG
            + "for_share_err";
}
