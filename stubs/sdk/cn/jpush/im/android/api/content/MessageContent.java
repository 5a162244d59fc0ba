// Stand-in for the JMessage IM SDK's MessageContent: the common type of a message's content.
package cn.jpush.im.android.api.content;

import android.os.Handler;
import android.os.Looper;

import cn.jpush.im.android.api.callback.DownloadCompletionCallback;

import java.io.File;

/**
 * Content of a message: text, voice, image or prompt. Contents hold only strings and numbers so
 * that a message can be written out with Gson.
 */
public abstract class MessageContent {
    static final int ERR_FILE_NOT_FOUND = 871404;

    /**
     * Hands a content's local file to a download callback on the main thread: code 0 and the file,
     * or a non-zero code and no file when the file is gone.
     */
    static void deliverFile(String path, final String what, final DownloadCompletionCallback cb) {
        final File file = new File(path);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (file.isFile()) {
                    cb.onComplete(0, "ok", file);
                } else {
                    cb.onComplete(ERR_FILE_NOT_FOUND, what + " file not found", null);
                }
            }
        });
    }
}
