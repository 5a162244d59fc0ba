// Stand-in for the Aliyun push SDK's AndroidPopupActivity: the screen a tapped push notification opens.
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Reads the notification from the starting Intent: String extras "title" and "summary", and
 * "extMap", a JSON object whose members become the extras map (values as strings). A missing or
 * malformed extMap gives an empty map.
 */
public abstract class AndroidPopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Map<String, String> extMap = new HashMap<>();
        String json = intent.getStringExtra("extMap");
        if (json != null) {
            try {
                JSONObject object = new JSONObject(json);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    extMap.put(key, object.optString(key));
                }
            } catch (JSONException e) {
                Log.w("AndroidPopupActivity", "extMap is not a JSON object: " + json, e);
            }
        }
        onSysNoticeOpened(intent.getStringExtra("title"), intent.getStringExtra("summary"), extMap);
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extMap);
}
