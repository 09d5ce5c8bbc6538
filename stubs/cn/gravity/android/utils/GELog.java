// Stands in for the GravityEngine SDK, which can't be had here: writes through android.util.Log.
package cn.gravity.android.utils;

import android.util.Log;

public class GELog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
