// Stand-in for the Tencent SuperPlayer's SuperPlayerModel (com.tencent.liteav.demo.play), written
// from the app's callers: what SuperPlayerView.playWithModel plays.
package com.tencent.liteav.demo.play;

import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId;

public class SuperPlayerModel {
    public int appId;
    public SuperPlayerVideoId videoId;
}
