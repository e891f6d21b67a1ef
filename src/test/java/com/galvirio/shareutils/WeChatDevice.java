package com.galvirio.shareutils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

/** The host's part for the tests and the example: WeChat on the device, and what reaches it. */
public final class WeChatDevice {
    public static void install(Context context, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.versionCode = versionCode;
        // Installing again replaces the package, so a test can change the version part way
        // through.
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /**
     * The next Intent the activity started, looping the main looper for up to ten seconds while
     * a thumbnail downloads; null when none came.
     */
    public static Intent awaitRequest(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) == null
                && System.currentTimeMillis() < end) {
            // The sleep gives the download thread time; idle then runs what it posted to the main
            // looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return intent;
    }
}
