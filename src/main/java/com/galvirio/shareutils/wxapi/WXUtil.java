/*
 * Wraps the WeChat SDK client for one Context. The constructor registers the app id, and the
 * support checks gate features. wxLogin sends an OAuth request, and wechatShare builds a webpage
 * message whose thumbnail comes from ShareImageUtil before sending it. Replies come back through
 * WXEntryActivity.
 */
package com.galvirio.shareutils.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galvirio.shareutils.ShareActivity;
import com.galvirio.shareutils.ShareImageUtil;
import com.galvirio.shareutils.ToastUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class WXUtil {
    private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    /**
     * Copied from ShareActivity when this class initialises; WXEntryActivity reads this same field
     * for its own registration.
     */
    public static String WX_APP_ID = ShareActivity.WXAPPID;
    public static String WX_AppSecret = ShareActivity.WX_APPSECRET;
    private IWXAPI api;
    private Context context = null;

    public WXUtil(Context mContext) {
        this.context = mContext;
        api = WXAPIFactory.createWXAPI(context, WX_APP_ID, false);
        api.registerApp(WX_APP_ID);
    }

    public boolean isInstall() {
        return api.isWXAppInstalled();
    }

    public boolean supportWXShare() {
        // 判断当前版本是不是支持公众api
        boolean isApiSupported = api.isWXAppSupportAPI();
        return isInstall() && isApiSupported;
    }

    public void startWeixin() {
        api.openWXApp();
    }

    /**
     * Requires both general API support and a reported SDK level of at least
     * TIMELINE_SUPPORTED_VERSION.
     */
    public boolean supportWXFriend() {
        return supportWXShare()
                && api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
    }

    /**
     * A null type gives just the current milliseconds; otherwise the type is prefixed, for example
     * "img" followed by the milliseconds.
     */
    public String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis())
                : new StringBuilder(type).append(System.currentTimeMillis()).toString();
    }

    public void wxLogin() {
        if (isInstall()) {
            ToastUtil.showToastShort(context, "正在启动微信");
            // send oauth request
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = ShareActivity.WXSCOPE;
            req.state = ShareActivity.WXSTATE;
            api.sendReq(req);
        } else {
            ToastUtil.showToastShort(context, "您还未安装微信客户端");
        }
    }

    /**
     * flag 0 sends to a chat session, and any other value to the timeline. An empty imageUrl makes
     * the thumbnail the app icon.
     */
    public void wechatShare(final int flag, final String url,
                            final String title, final String description, final String imageUrl) {
        if (isInstall()) {
            ToastUtil.showToastShort(context, "正在启动微信分享");

            // The callback may run before downloadWebIcon returns (cached file or bundled icon) or
            // later on this thread through the Handler. The request is therefore built only inside
            // it.
            ShareImageUtil.getInstance().downloadWebIcon(context, imageUrl, new ShareImageUtil.DownloadLister() {
                @Override
                public void finish(String fileName) {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage wxmsg = new WXMediaMessage(webpage);
                    wxmsg.title = title;
                    wxmsg.description = description;

                    Bitmap b = BitmapFactory.decodeFile(fileName);
                    wxmsg.setThumbImage(b);

                    final SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction is plain milliseconds, so two shares sent in the same
                    // millisecond get the same id.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.scene = (flag == 0) ? SendMessageToWX.Req.WXSceneSession
                            : SendMessageToWX.Req.WXSceneTimeline;

                    req.message = wxmsg;
                    api.sendReq(req);
                }

                @Override
                public void error() {
                    ToastUtil.showToastShort(context, "分享失败，图片下载出错");
                }
            });
        } else {
            ToastUtil.showToastShort(context, "您还未安装微信客户端，无法进行微信分享");
        }
    }

}
