/*
 * Runs one share by hand under Robolectric. It puts a WeChat package on the simulated device,
 * shares through WXUtil and prints the request that reached WeChat. It then starts WXEntryActivity
 * with a made-up reply and prints the toast, stored share state and last broadcast that reply
 * produced.
 */
package com.galvirio.shareutils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galvirio.shareutils.wxapi.WXEntryActivity;
import com.galvirio.shareutils.wxapi.WXUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Shares a page to WeChat as an app would, then hands WXEntryActivity WeChat's reply. Inputs are
 * -D properties: flag, url, title, description, imageUrl (empty: the launcher icon) and errCode.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareExample {
    @Test
    public void share() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WeChatDevice.install(activity, 0x21020001);

        // Unset properties give a chat share (flag 0) of a fixed page, with the launcher icon as
        // thumbnail.
        new WXUtil(activity).wechatShare(Integer.getInteger("flag", 0),
                System.getProperty("url", "https://example.org/"),
                System.getProperty("title", "Example"),
                System.getProperty("description", "An example page"),
                System.getProperty("imageUrl", ""));
        Intent request = WeChatDevice.awaitRequest(activity);
        // Null means nothing was started within ten seconds, as when the thumbnail could not be
        // stored; the latest toast then says why.
        if (request == null) {
            System.out.println("nothing reached WeChat: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        System.out.println("WeChat got: scene " + request.getIntExtra("wx_scene", -1)
                + ", title " + request.getStringExtra("wx_title")
                + ", description " + request.getStringExtra("wx_description")
                + ", url " + request.getStringExtra("wx_webpage_url")
                + ", thumbnail " + request.getByteArrayExtra("wx_thumb_data").length + " bytes");

        // Because wx_err_code is present, the stub's handleIntent treats this as a reply, and
        // wx_type 2 is the type the stub gives share requests.
        Intent reply = new Intent(activity, WXEntryActivity.class)
                .putExtra("wx_err_code", Integer.getInteger("errCode", 0))
                .putExtra("wx_type", 2);
        Robolectric.buildActivity(WXEntryActivity.class, reply).create();
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // The share state reads 0 when nothing was stored; WXEntryActivityTest shows 2 after code
        // 0, 3 after -2 and 4 after -4.
        System.out.println("WXEntryActivity: toast " + ShadowToast.getTextOfLatestToast()
                + ", share state " + PreferenceManager.getDefaultSharedPreferences(activity)
                        .getInt(Constants.SP_SHARE_STATE, 0)
                + ", broadcast " + broadcasts.get(broadcasts.size() - 1).getAction());
    }
}
