// Stand-in for the Unity engine's UnityPlayer, which the engine itself ships and no registry serves.
// It keeps the activity that the engine would hold and logs, under the tag "Unity", each message
// that Unity would receive, so that runs and tests can read it.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + ": " + message);
    }
}
