// Stand-in for Unity's player class; the engine is not rebuilt. The host sets the game's activity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
