// Stand-in for the Tencent SuperPlayer's SuperPlayerGlobalConfig (com.tencent.liteav.demo.play),
// written from the app's callers: the player-wide settings.
package com.tencent.liteav.demo.play;

public class SuperPlayerGlobalConfig {
    private static final SuperPlayerGlobalConfig INSTANCE = new SuperPlayerGlobalConfig();

    /** Whether the player may float; this stand-in has no float window, so it never does. */
    public boolean enableFloatWindow;

    public static SuperPlayerGlobalConfig getInstance() {
        return INSTANCE;
    }
}
