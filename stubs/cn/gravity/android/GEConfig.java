// Stands in for the GravityEngine SDK, which can't be had here: the config keeps what it is given.
package cn.gravity.android;

import android.content.Context;

public class GEConfig {
    public enum ModeEnum { DEBUG, NORMAL }

    final Context context;
    final String appKey;
    ModeEnum mode = ModeEnum.NORMAL;
    String aesKey;
    boolean multiProcess;

    private GEConfig(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public static GEConfig getInstance(Context context, String appKey) {
        return new GEConfig(context, appKey);
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setMultiProcess(boolean multiProcess) {
        this.multiProcess = multiProcess;
    }
}
