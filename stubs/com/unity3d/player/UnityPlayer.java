/*
 * Stand-in for Unity's engine class com.unity3d.player.UnityPlayer, which no registry serves.
 * It holds only the member this plug-in reads; in a game, Unity sets it to the player activity.
 * It is on the compile path only and is left out of the plug-in jar.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
