// Stand-in for the JMessage IM SDK's DownloadCompletionCallback: the result of fetching a message's file.
package cn.jpush.im.android.api.callback;

import java.io.File;

/**
 * Result of fetching the file of a voice or image message: code 0 with the file, or an error code
 * with a null file. The stand-in calls it on the main thread.
 */
public abstract class DownloadCompletionCallback {

    public abstract void onComplete(int responseCode, String responseMessage, File file);
}
