// Stand-in for Unity's player class (the engine is not rebuilt): only the activity that the plug-ins read.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer
{
    public static Activity currentActivity;
}
