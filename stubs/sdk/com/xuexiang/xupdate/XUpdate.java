// Stand-in for XUpdate (com.xuexiang.xupdate), written from the app's callers.
// newBuild(context)...update() fetches the update URL with a GET on a background thread, runs the
// given parser on the answer, and on the main thread offers the update it parsed in a dialog:
// version name, size and content, with a button that hands the download URL to Android's
// browser (ACTION_VIEW), which downloads it in the background. A forced update cannot be put
// off. No update, or a failed check, is told in a toast.
package com.xuexiang.xupdate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class XUpdate {
    private static final String TAG = "XUpdate";

    public static Builder newBuild(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private String updateUrl;
        private IUpdateParser parser;

        Builder(Context context) {
            this.context = context;
        }

        public Builder updateUrl(String updateUrl) {
            this.updateUrl = updateUrl;
            return this;
        }

        public Builder updateParser(IUpdateParser parser) {
            this.parser = parser;
            return this;
        }

        /** The browser always downloads in the background, so this changes nothing. */
        public Builder supportBackgroundUpdate(boolean support) {
            // The argument is ignored here; in the library it lets the user send the download to
            // the background from the library's own update dialog.
            return this;
        }

        public void update() {
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UpdateEntity entity = null;
                    boolean failed = false;
                    try {
                        entity = parser.parseJson(fetch(updateUrl));
                    } catch (Exception e) {
                        Log.e(TAG, "update check failed: " + updateUrl, e);
                        failed = true;
                    }
                    final UpdateEntity found = entity;
                    final boolean checkFailed = failed;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                                return;
                            }
                            if (checkFailed) {
                                Toast.makeText(context, "检查更新失败", Toast.LENGTH_SHORT).show();
                            } else if (found == null || !found.isHasUpdate()) {
                                Toast.makeText(context, "已经是最新版本", Toast.LENGTH_SHORT).show();
                            } else {
                                offer(found);
                            }
                        }
                    });
                }
            }, "XUpdate").start();
        }

        private void offer(final UpdateEntity entity) {
            String message = (entity.getSize() > 0 ? "大小：" + entity.getSize() + "KB\n" : "")
                    + (entity.getUpdateContent() != null ? entity.getUpdateContent() : "");
            // The prompt is a plain system AlertDialog with fixed Chinese text, not the library's
            // own update dialog with its download progress.
            AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                    .setTitle("发现新版本 " + (entity.getVersionName() != null ? entity.getVersionName() : ""))
                    .setMessage(message)
                    .setCancelable(!entity.isForce())
                    .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            download(entity.getDownloadUrl());
                        }
                    });
            if (!entity.isForce()) {
                dialog.setNegativeButton("稍后更新", null);
            }
            dialog.show();
        }

        private void download(String url) {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(context, "没有下载地址", Toast.LENGTH_SHORT).show();
                return;
            }
            // This stub only hands the URL to whatever app handles ACTION_VIEW. The library,
            // unlike this, downloads the package itself and then prompts to install it.
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(view);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "无法打开下载地址", Toast.LENGTH_SHORT).show();
            }
        }

        private static String fetch(String url) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP " + code);
                }
                InputStream in = connection.getInputStream();
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                    return out.toString("UTF-8");
                } finally {
                    in.close();
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
