/*
 * Makes a toast without showing it; the caller calls show(). DEFAULT_DURATION is the short length.
 */
package com.dallavan.videoeditorv2.utils.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static final int DEFAULT_DURATION = Toast.LENGTH_SHORT;

    /** The type (0 plain, 1 success, 2 warning, 3 error) does not change the toast. */
    public static Toast makeToast(Context context, String message, int duration, int type) {
        return Toast.makeText(context, message, duration);
    }
}
