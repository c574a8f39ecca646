package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for Unity's UnityPlayerActivity: a plain Activity, as the engine's player view can't run here.
 */
public class UnityPlayerActivity extends Activity {
}
