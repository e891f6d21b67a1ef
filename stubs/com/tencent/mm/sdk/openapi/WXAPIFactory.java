/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which no package registry serves and
 * whose WeChat app can't be had here. Written from this project's callers only; see README.md.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class WXAPIFactory {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * The stub ignores checkSignature, whereas the real SDK uses it to decide whether to check
     * WeChat's app signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    /** Talks to WeChat through Intents; the extras it writes and reads are named in README.md. */
    private static final class Api implements IWXAPI {
        private final Context context;
        private String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        private PackageInfo wechat() {
            try {
                return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /**
         * The stub only stores the id and returns true, whereas the real registerApp registers the
         * app with WeChat.
         */
        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return wechat() != null;
        }

        @Override
        public boolean isWXAppSupportAPI() {
            return isWXAppInstalled();
        }

        @Override
        public int getWXAppSupportAPI() {
            PackageInfo info = wechat();
            return info == null ? 0 : info.versionCode;
        }

        @Override
        public boolean openWXApp() {
            return start(new Intent(Intent.ACTION_MAIN));
        }

        @Override
        public boolean sendReq(BaseReq req) {
            Intent intent = new Intent()
                    .putExtra("wx_app_id", appId)
                    .putExtra("wx_type", req.getType())
                    .putExtra("wx_transaction", req.transaction);
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                intent.putExtra("wx_scope", auth.scope).putExtra("wx_state", auth.state);
            } else if (req instanceof SendMessageToWX.Req) {
                SendMessageToWX.Req send = (SendMessageToWX.Req) req;
                intent.putExtra("wx_scene", send.scene)
                        .putExtra("wx_title", send.message.title)
                        .putExtra("wx_description", send.message.description)
                        .putExtra("wx_webpage_url", send.message.mediaObject.webpageUrl)
                        .putExtra("wx_thumb_data", send.message.thumbData);
            }
            return start(intent);
        }

        private boolean start(Intent intent) {
            if (!isWXAppInstalled()) {
                return false;
            }
            context.startActivity(intent.setPackage(WECHAT_PACKAGE)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            final int type = intent.getIntExtra("wx_type", 0);
            if (intent.hasExtra("wx_err_code")) {
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra("wx_err_code", 0);
                handler.onResp(resp);
            } else if (intent.hasExtra("wx_type")) {
                handler.onReq(new BaseReq() {
                    @Override
                    public int getType() {
                        return type;
                    }
                });
            } else {
                return false;
            }
            return true;
        }
    }
}
