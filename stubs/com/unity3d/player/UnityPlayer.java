// Stands in for Unity's player, which can't run here: only the activity that the helper reads.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
