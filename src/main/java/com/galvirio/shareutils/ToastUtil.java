/*
 * Static helpers that show a toast with the given text for the platform's short or long duration.
 */
package com.galvirio.shareutils;

import android.content.Context;
import android.widget.Toast;

/**
 * 本类用来显示Toast
 */

public class ToastUtil {
    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
