// Stands in for the GravityEngine SDK, which can't be had here: flush() and DEBUG mode write the
// events to the log in place of the upload to the analytics server, register stands in for its
// registration, and calibrateTime moves every later event's time by the given time less the clock.
package cn.gravity.android;

import cn.gravity.android.utils.GELog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GravityEngineSDK {
    private static final String TAG = "GravityEngineSDK";
    private static final String AD = "mediumSource adId resourceId mediumName mediationName ecpm duration isPlayComplete";
    private static long timeOffsetMillis;

    public enum AutoTrackEventType { APP_INSTALL, APP_START, APP_END, APP_CRASH, APP_VIEW_SCREEN, APP_CLICK }

    private final GEConfig config;
    private final List<JSONObject> events = new ArrayList<>();
    private String accountId;
    private boolean registered;

    private GravityEngineSDK(GEConfig config) {
        this.config = config;
    }

    public static GravityEngineSDK sharedInstance(GEConfig config) {
        return new GravityEngineSDK(config);
    }

    public static void calibrateTime(long timestampMillis) {
        timeOffsetMillis = timestampMillis - System.currentTimeMillis();
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
        if (eventTypeList.contains(AutoTrackEventType.APP_INSTALL)) {
            track("app_install", new JSONObject());
        }
        if (eventTypeList.contains(AutoTrackEventType.APP_START)) {
            track("app_start", new JSONObject());
        }
    }

    public void register(String distinctId, String channelName, String channelCode, String dau,
                         RegisterCallback callback) {
        if (distinctId == null || distinctId.isEmpty()) {
            callback.onFailed("distinct id is empty");
            return;
        }
        registered = true;
        queue("register", "distinctId channelName channelCode dau", distinctId, channelName, channelCode, dau);
        callback.onSuccess();
    }

    public boolean isRegisterSuccess() {
        return registered;
    }

    public void trackAdLoadEvent(String mediumSource, String adId, String resourceId,
                                 String mediumName, String mediationName) {
        queue("ad_load", AD, mediumSource, adId, resourceId, mediumName, mediationName);
    }

    public void trackAdShowEvent(String mediumSource, String adId, String resourceId,
                                 String mediumName, String mediationName, float ecpm) {
        queue("ad_show", AD, mediumSource, adId, resourceId, mediumName, mediationName, ecpm);
    }

    public void trackAdClickEvent(String mediumSource, String adId, String resourceId,
                                  String mediumName, String mediationName, float ecpm) {
        queue("ad_click", AD, mediumSource, adId, resourceId, mediumName, mediationName, ecpm);
    }

    public void trackAdPlayStartEvent(String mediumSource, String adId, String resourceId,
                                      String mediumName, String mediationName, float ecpm) {
        queue("ad_play_start", AD, mediumSource, adId, resourceId, mediumName, mediationName, ecpm);
    }

    public void trackAdPlayEndEvent(String mediumSource, String adId, String resourceId,
                                    String mediumName, String mediationName, float ecpm,
                                    int duration, boolean isPlayComplete) {
        queue("ad_play_end", AD, mediumSource, adId, resourceId, mediumName, mediationName, ecpm,
                duration, isPlayComplete);
    }

    public void trackPayEvent(int reserve, String cashType, String currencyType,
                              String virtualName, String virtualCurrencyType, boolean usesDenomination) {
        queue("pay", "reserve cashType currencyType virtualName virtualCurrencyType usesDenomination",
                reserve, cashType, currencyType, virtualName, virtualCurrencyType, usesDenomination);
    }

    public void track(String eventName, JSONObject properties) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("event", eventName);
        event.put("time", System.currentTimeMillis() + timeOffsetMillis);
        if (accountId != null) {
            event.put("accountId", accountId);
        }
        event.put("properties", properties);
        JSONObject json = new JSONObject(event);
        if (config.mode == GEConfig.ModeEnum.DEBUG) {
            report(json);
        } else {
            events.add(json);
        }
    }

    public void login(String accountId) {
        this.accountId = accountId;
    }

    public void logout() {
        accountId = null;
    }

    public void flush() {
        for (JSONObject event : events) {
            report(event);
        }
        events.clear();
    }

    /** Queues an event whose properties are the values under the space-separated names. */
    private void queue(String eventName, String names, Object... values) {
        String[] keys = names.split(" ");
        Map<String, Object> properties = new LinkedHashMap<>();
        for (int i = 0; i < values.length; i++) {
            properties.put(keys[i], values[i]);
        }
        track(eventName, new JSONObject(properties));
    }

    private void report(JSONObject event) {
        GELog.i(TAG, config.appKey + " " + event);
    }
}
