/*
 * Starts WXEntryActivity with Intents shaped as the stub's handleIntent reads them. After each one
 * it checks that the activity closed and reads the share state it stored and the toast or
 * broadcast it gave. Replies run in order within one test, so the expected state changes from each
 * reply to the next, which shows that every reply writes it.
 */
package com.galvirio.shareutils.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.galvirio.shareutils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts WXEntryActivity as WeChat does, checks that it closed, and returns the share state. */
    private int reply(Intent intent) {
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).create().get().isFinishing());
        // 0 when no state has been stored.
        return PreferenceManager.getDefaultSharedPreferences(app).getInt(Constants.SP_SHARE_STATE, 0);
    }

    private int reply(int errCode) {
        // wx_type 2 is the stub's share request type; the error code makes handleIntent treat the
        // Intent as a reply.
        return reply(new Intent().putExtra("wx_err_code", errCode).putExtra("wx_type", 2));
    }

    private String lastBroadcast() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The action of the most recent broadcast; get throws if none was sent.
        return sent.get(sent.size() - 1).getAction();
    }

    @Test
    public void storesAndBroadcastsEachReply() {
        assertEquals(2, reply(0));
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Constants.INTENT_ACTION_SHARE_SUCCESS, lastBroadcast());

        assertEquals(3, reply(-2));
        assertEquals(Constants.INTENT_ACTION_SHARE_CANCELED, lastBroadcast());

        assertEquals(4, reply(-4));
        assertEquals(Constants.INTENT_ACTION_SHARE_CANCELED, lastBroadcast());

        assertEquals(3, reply(-2));
        assertEquals(4, reply(-1));
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());

        assertEquals(3, reply(-2));
        // Without wx_err_code the stub passes this to onReq rather than onResp, and the state
        // still becomes 4.
        assertEquals(4, reply(new Intent().putExtra("wx_type", 4)));

        // A successful login reply is recorded too, and the activity closes.
        assertEquals(2, reply(new Intent().putExtra("wx_err_code", 0).putExtra("wx_type", 1)));
        assertEquals(Constants.INTENT_ACTION_SHARE_SUCCESS, lastBroadcast());
    }
}
