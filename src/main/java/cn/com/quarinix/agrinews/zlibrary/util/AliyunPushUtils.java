/*
 * Turns the extra data of a tapped push notification into an activity launch. The three-argument
 * openMessage resolves activityName to a class by reflection and decodes activityParam JSON into
 * typed Intent extras. It then starts the activity in a new task and, for a positive messageId,
 * reports the message as read to the server in the background. The String overload parses JSON
 * into the map, and the two-argument overload keeps the aliyunPush extra.
 */
package cn.com.quarinix.agrinews.zlibrary.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.com.quarinix.agrinews.itf.ICallBack;
import cn.com.quarinix.agrinews.zlibrary.BaseAsyncTask;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.com.quarinix.agrinews.zlibrary.util.net.RequestParam;
import cn.com.quarinix.agrinews.zlibrary.util.net.ResultInfo;

import java.util.Map;
import java.util.Set;

public class AliyunPushUtils {
    /**
     * Extra name that the three-argument openMessage skips, matched together with its ";int"
     * suffix, when includePushFlag is false.
     */
    public static final String KEY_ALIYUN_PUSH = "aliyunPush";
    public static final String TAG = "AliyunPushUtils";

    /**
     * 解析extraMap中的activityName和activityParam，打开对应的activity
     *
     * @param context
     * @param extraMap 通知栏消息中extra属性的值解析为map的数据
     */
    public static void openMessage(Context context, Map<String, String> extraMap) {
        // Passes includePushFlag true, so an "aliyunPush;int" entry in activityParam reaches the
        // activity as an int extra.
        openMessage(context, extraMap, true);
    }

    /**
     * With includePushFlag false, only the exact key "aliyunPush;int" is dropped. Every exception,
     * such as ClassNotFoundException from an unknown activityName, is caught and logged rather
     * than thrown to the caller.
     */
    public static void openMessage(Context context, Map<String, String> extraMap, boolean includePushFlag) {
        try {
            if (extraMap != null) {
                String activityName = extraMap.get("activityName");
                String activityParam = extraMap.get("activityParam");
                // -1 is the fallback given to TypeConvert, and any value not above zero skips the
                // read report.
                int messageId = TypeConvert.parseInt(extraMap.get("messageId"), -1);
                Log.d(TAG, "activityName = " + activityName);
                Log.d(TAG, "activityParam = " + activityParam);
                Log.d(TAG, "messageId = " + messageId);
                // With no activityName nothing is started, but a positive messageId is still
                // marked read.
                if (!StringUtils.isEmpty(activityName)) {
                    // activityName must be a fully qualified class name. Class.forName throws for
                    // an unknown name, which jumps to the catch and also skips setMessageRead.
                    Class clazz = Class.forName(activityName);
                    if (clazz != null) {
                        Intent intent = new Intent(context, clazz);
                        // NEW_TASK lets the launch work when the context is not an Activity, such
                        // as a receiver or application context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (!StringUtils.isEmpty(activityParam)) {
                            Map paramMap = JsonUtil.getObject(activityParam, Map.class);
                            if (paramMap != null) {
                                Log.d(TAG, "paramMap = " + JsonUtil.toJson(paramMap));
                                Set<Map.Entry> entrySet = paramMap.entrySet();
                                for (Map.Entry entry : entrySet) {
                                    // 参数名格式为 "名称;类型"
                                    String entryKey = (String) entry.getKey();
                                    if (StringUtils.isEmpty(entryKey)
                                            || (!includePushFlag && entryKey.equals(KEY_ALIYUN_PUSH + ";int"))) {
                                        continue;
                                    }
                                    // For key "newsId;int", split gives ["newsId","int"], and the
                                    // value is converted with TypeConvert.parseInt using fallback
                                    // -1. A key without ';' yields one part and is ignored, and
                                    // any parts after the second are unused.
                                    String[] keys = entryKey.split(";");
                                    Log.d(TAG, "keys = " + JsonUtil.toJson(keys));
                                    if (keys != null && keys.length >= 2) {
                                        String key = keys[0];
                                        if (!StringUtils.isEmpty(key)) {
                                            String type = keys[1];
                                            Log.d(TAG, "key = " + key);
                                            Log.d(TAG, "type = " + type);
                                            Log.d(TAG, "value = " + entry.getValue());
                                            // Type names match case-sensitively, and an unknown
                                            // type adds no extra.
                                            if (type.equals("string")) {
                                                intent.putExtra(key, TypeConvert.parseString(entry.getValue()));
                                            } else if (type.equals("int")) {
                                                intent.putExtra(key, TypeConvert.parseInt(entry.getValue(), -1));
                                            } else if (type.equals("float")) {
                                                intent.putExtra(key, TypeConvert.parseFloat(entry.getValue(), -1f));
                                            } else if (type.equals("double")) {
                                                intent.putExtra(key, TypeConvert.parseDouble(entry.getValue(), -1));
                                            } else if (type.equals("long")) {
                                                intent.putExtra(key, TypeConvert.parseLong(entry.getValue(), -1));
                                            } else if (type.equals("boolean")) {
                                                intent.putExtra(key, TypeConvert.parseBoolean(entry.getValue(), false));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The activity starts even when activityParam is empty or yields no usable
                        // extras.
                        context.startActivity(intent);
                    }
                }
                if (messageId > 0) {
                    setMessageRead(context, messageId);
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, "通知栏点击事件异常, extraMap = " + JsonUtil.toJson(extraMap), e);
            Logger.error("通知栏点击事件异常, extraMap = " + JsonUtil.toJson(extraMap), e);
        }
    }

    /**
     * Posts messageId to api/message/setMessageRead through BaseAsyncTask. On success it sends the
     * refresh broadcast action; otherwise it shows the server's message in a long Toast.
     */
    private static void setMessageRead(final Context context, int messageId) {
        if (messageId > 0) {
            RequestParam requestParam = new RequestParam("api/message/setMessageRead");
            requestParam.put("messageId", messageId);
            BaseAsyncTask baseAsyncTask = new BaseAsyncTask(context, new ICallBack<ResultInfo>() {
                @Override
                public void onResult(int id, ResultInfo resultInfo) {
                    if (resultInfo.isSuccess()) {
                        Intent intent = new Intent("BROADCAST_REFRESH_INTERACT_MESSAGE_TIP_NUM");
                        context.sendBroadcast(intent);
                    } else {
                        Toast.makeText(context, resultInfo.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            baseAsyncTask.execute(requestParam);
        }
    }

    /**
     * 通过extraMap补全需要跳转的activity参数
     * @param context
     * @param extraJson extra的json格式, (extras--message参数json格式)
     */
    public static void openMessage(Context context, String extraJson) {
        // An empty string does nothing; otherwise the parsed map goes to the two-argument
        // overload, which keeps the aliyunPush flag.
        if (!StringUtils.isEmpty(extraJson)) {
            Map<String, String> extraMap = (Map<String, String>) JsonUtil.getObject(extraJson, Map.class);
            openMessage(context, extraMap);
        }
    }

}
