package com.cocos.lib;

/**
 * Stand-in for the Cocos engine's CocosHelper. There is no game loop here, so a task for the game
 * thread runs at once on the caller's thread.
 */
public class CocosHelper {

    public static void runOnGameThread(Runnable runnable) {
        runnable.run();
    }
}
