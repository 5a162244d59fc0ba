/*
 * Checks the server for the newest app version and, when it is newer than the installed one,
 * offers an update dialog. checkApkVersion calls getNewestVersion, which runs a BaseAsyncTask
 * against the version endpoint, turns the returned "version" map into a VersionBO and hands it to
 * updateApk. updateApk compares the two version strings with compareVersion, then either opens the
 * install dialog or shows a toast. The dialog's confirm button starts UpdateApkActivity with the
 * version as JSON; for a forced update, its cancel button finishes the hosting activity.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.activity.UpdateApkActivity;
import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.ormlite.bean.VersionBO;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.text.DecimalFormat;
import java.util.Map;

public class VersionUtils {

    public static void checkApkVersion(Context context) {
        // Defaults isTip to true, so the "already latest" and version-mismatch toasts are shown.
        checkApkVersion(context, true);
    }

    /**
     * isTip only silences the toasts for an equal or older server version; a newer version always
     * opens the dialog, and fetch errors still toast from getNewestVersion.
     */
    public static void checkApkVersion(final Context context, final boolean isTip) {
        getNewestVersion(context, new ICallBack<VersionBO>() {
            @Override
            public void onResult(int code, VersionBO data) {
                // A null VersionBO makes updateApk do nothing.
                updateApk(context, data, isTip);
            }
        });
    }

    /**
     * The callback is only invoked on success, always with code -1; a failed request or a missing
     * version map only shows a toast.
     */
    public static void getNewestVersion(final Context context, final ICallBack<VersionBO> callback) {
        RequestParam param = new RequestParam("api/version/newest");
        new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
            @Override
            public void onResult(int code, ResultInfo data) {
                if (data.isSuccess()) {
                    Map map = (Map) data.getData("version");
                    if (map != null) {
                        // The map from the response is converted by VersionBO's own map processor,
                        // so field mapping lives there.
                        VersionBO versionBO = (VersionBO) VersionBO.getMapProcessor().convert(map);
                        if (callback != null) {
                            callback.onResult(-1, versionBO);
                        }
                    } else {
                        toast(context, "服务器端没有返回版本信息");
                    }
                } else {
                    toast(context, "检测版本失败:" + data.getMessage());
                }
            }
        }).execute(param);
    }

    public static void updateApk(final Context context, final VersionBO versionBO, boolean isTip) {
        if (versionBO != null) {
            String appVersionCode = App.getAPPVersionName();
            String versionCode = versionBO.getVersionCode();
            // Version strings are compared part by part, numerically where possible. An empty
            // local version or a missing server version falls through to the last branch and counts as up to date.
            int cmp = StringUtils.isEmpty(appVersionCode) || StringUtils.isEmpty(versionCode) ? 0 : compareVersion(appVersionCode, versionCode);
            // A negative result means the local version is older, so an update is offered.
            if (cmp < 0) {//有新版
                alertInstallApk(context, versionBO);
            } else if (cmp > 0) {//服务器端版本号错误
                if (isTip) {
                    toast(context, "服务器端版本小于本地版本，更新错误，请联系管理员(" + versionCode + "," + appVersionCode + ")");
                }
            } else {//最新版
                if (isTip) {
                    toast(context, "已经是最新版本");
                }
            }
        }
    }

    /**
     * Returns negative when a is older than b, positive when newer and 0 when equal. Example:
     * "1.2" vs "1.10" compares 2 with 10 as numbers and gives a negative result, where a plain
     * string compare would say "1.2" is greater.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Missing trailing parts count as "0", so "1.0" and "1" compare equal.
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                // If either part is not a number, such as "2a", the two parts are compared as
                // strings instead.
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static String getVersionSize(VersionBO versionBO) {
        if (versionBO != null) {
            DecimalFormat df = new DecimalFormat("#.00");
            // Converts bytes to megabytes, e.g. 5242880 gives 5.0, printed as "5.00M".
            double m = versionBO.getMediaSize() * 1.0 / 1024 / 1024;
            return df.format(m) + "M";
        } else {
            return "";
        }
    }

    private static void toast(Context context, String info) {
        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
    }

    public static void alertInstallApk(final Context context, final VersionBO version) {
        String newVersion = StringUtils.isEmpty(version.getVersionCode()) ? "" : "(" + version.getVersionCode() + ")";
        String size = getVersionSize(version);
        // With forceUpdate equal to 1, the cancel button reads "exit" rather than "update later".
        String cancel = version.getForceUpdate() == 1 ? "退出" : "稍后更新";
        String msg = StringUtils.isEmpty(version.getVersionDesc()) ? "无更新描述" : version.getVersionDesc();
        MessageBox.showMessage(context, "更新(" + size + ")", msg, "立即更新" + newVersion, cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {//确定
                Intent intent = new Intent(context, UpdateApkActivity.class);
                // The whole VersionBO travels as a JSON string under the key apkVersion.
                intent.putExtra("apkVersion", JsonUtil.toJson(version));
                context.startActivity(intent);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When the update is forced, cancelling finishes the activity if the context is
                // one; otherwise the dialog just closes.
                if (version.getForceUpdate() == 1) {//强制更新
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    } else if (context instanceof FragmentActivity) {
                        ((FragmentActivity) context).finish();
                    }
                }
            }
        }, false);
    }

}
