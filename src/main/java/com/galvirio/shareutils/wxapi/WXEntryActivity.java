/*
 * Receives WeChat SDK callbacks: handleIntent turns the launching intent into onReq or onResp
 * calls. Each outcome writes a number under SP_SHARE_STATE: 2 for success, 3 for user cancel, 4
 * otherwise. Most outcomes also broadcast a success or canceled action, and every path finishes
 * the activity.
 */
package com.galvirio.shareutils.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.galvirio.shareutils.Constants;
import com.galvirio.shareutils.SPHelper;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private SPHelper spHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        spHelper = SPHelper.make(this);

        // Registers under the same app id that WXUtil uses, read from the same static field.
        api = WXAPIFactory.createWXAPI(this, WXUtil.WX_APP_ID, false);
        api.registerApp(WXUtil.WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    /**
     * setIntent makes getIntent return the newer intent; handling it here covers replies delivered
     * while this activity is already running.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are not served; they are recorded as state 4 and the screen
     * closes without a broadcast.
     */
    @Override
    public void onReq(BaseReq req) {
        spHelper.setIntData(Constants.SP_SHARE_STATE, 4);

        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Auth denial and unknown error codes share state 4 and the canceled broadcast, so only
        // state 3 tells a user cancel apart from them.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Type 2 differs from the other types only by also showing a toast.
                switch (resp.getType()) {
                    // 发送消息到微信
                    case 2:
                        showToast("微信分享成功");
                        spHelper.setIntData(Constants.SP_SHARE_STATE, 2);
                        sendBroadcast(new Intent(Constants.INTENT_ACTION_SHARE_SUCCESS));
                        finish();

                        break;
                    // Any other reply, such as a login: recorded as a success.
                    default:
                        spHelper.setIntData(Constants.SP_SHARE_STATE, 2);
                        sendBroadcast(new Intent(Constants.INTENT_ACTION_SHARE_SUCCESS));
                        finish();
                        break;
                }
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                showToast("认证失败");

                spHelper.setIntData(Constants.SP_SHARE_STATE, 4);
                sendBroadcast(new Intent(Constants.INTENT_ACTION_SHARE_CANCELED));
                finish();

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                showToast("分享已取消");

                spHelper.setIntData(Constants.SP_SHARE_STATE, 3);
                sendBroadcast(new Intent(Constants.INTENT_ACTION_SHARE_CANCELED));
                finish();
                break;
            default:
                showToast("授权失败");

                spHelper.setIntData(Constants.SP_SHARE_STATE, 4);
                sendBroadcast(new Intent(Constants.INTENT_ACTION_SHARE_CANCELED));
                finish();
                break;
        }
    }

    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_SHORT).show();
    }
}
