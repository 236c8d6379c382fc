package com.cocos.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos engine's JS bridge. There is no JS engine here: each script goes to the
 * log under TAG, so that a run or a test reads what the game would have executed.
 */
public class CocosJavascriptJavaBridge {

    public static final String TAG = "CocosJS";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
