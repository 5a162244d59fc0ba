// Stand-in for the Tencent SuperPlayer's SuperPlayerVideoId (com.tencent.liteav.demo.play.v3),
// written from the app's callers: the id of the video to play.
package com.tencent.liteav.demo.play.v3;

public class SuperPlayerVideoId {
    public String fileId;
}
