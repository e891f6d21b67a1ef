/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no package registry serves and
 * whose WeChat app can't be had here. Written from this project's callers only; see README.md.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {
    /** WeChat's documented reply codes. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;

    public abstract int getType();
}
