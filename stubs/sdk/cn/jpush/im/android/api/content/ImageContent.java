// Stand-in for the JMessage IM SDK's ImageContent: a picture sent in a chat.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;
import cn.jpush.im.android.api.model.Message;

import java.io.File;

/**
 * Sender and receiver share this device, so the picture file itself serves as the thumbnail of both
 * copies; "download" hands that file back while it still exists.
 */
public class ImageContent extends MessageContent {


    private String localThumbnailPath;

    private ImageContent(String localThumbnailPath) {
        this.localThumbnailPath = localThumbnailPath;
    }

    public String getLocalThumbnailPath() {
        return localThumbnailPath;
    }

    /**
     * Calls back on the main thread with code 0 and the file, or a non-zero code and no file when
     * the file is gone.
     */
    public void downloadThumbnailImage(Message msg, DownloadCompletionCallback cb) {
        deliverFile(localThumbnailPath, "image", cb);
    }

    /**
     * Wraps a picture file and calls back on the main thread: code 0 with the content, or a
     * non-zero code and no content when the file does not exist.
     */
    public static void createImageContentAsync(final File image, final CreateImageContentCallback cb) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (image != null && image.isFile()) {
                    cb.gotResult(0, "ok", new ImageContent(image.getPath()));
                } else {
                    cb.gotResult(ERR_FILE_NOT_FOUND, "image file not found: " + image, null);
                }
            }
        });
    }

    public static abstract class CreateImageContentCallback {

        public abstract void gotResult(int responseCode, String responseMessage, ImageContent content);
    }
}
