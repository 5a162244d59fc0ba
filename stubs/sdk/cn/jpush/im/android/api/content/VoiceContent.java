// Stand-in for the JMessage IM SDK's VoiceContent: a recorded voice file and its length in seconds.
package cn.jpush.im.android.api.content;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.Message;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Sender and receiver share this device, so the receiver's copy plays the sender's file; "download"
 * hands that file back while it still exists.
 */
public class VoiceContent extends MessageContent {

    private String localPath;
    private int duration;

    public VoiceContent(File file, int duration) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException("voice file not found: " + file);
        }
        this.localPath = file.getPath();
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Calls back on the main thread with code 0 and the file, or a non-zero code and no file when
     * the file is gone.
     */
    public void downloadVoiceFile(Message msg, DownloadCompletionCallback cb) {
        deliverFile(localPath, "voice", cb);
    }
}
