/*
 * Connects a Unity game to the Gravity Engine analytics SDK. It finds the current Unity activity
 * by reflection, builds a GEConfig from it and stores the resulting SDK instance in a static
 * field. Registration, ad, payment, custom-event, login, logout and flush calls are all forwarded
 * to that instance. initGravityEngineSDK must therefore run first; every forwarding method except
 * calibrateTime dereferences the field and throws NullPointerException while it is still null.
 */
package ugf.sdk.gravity;

import android.app.Activity;
import android.util.Log;

import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.RegisterCallback;
import cn.gravity.android.utils.GELog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GravityEngineHelper {
    private static final String TAG = "GravityEngineHelper";
    /**
     * Static, so it is shared by every helper object and assigned only in initGravityEngineSDK; a
     * second init replaces the earlier instance for all of them.
     */
    private static GravityEngineSDK _sdkInstance;

    private Activity _unityActivity;

    /**
     * Reads the static UnityPlayer.currentActivity field by reflection and caches it per helper.
     * When the class or field is missing, the exceptions are swallowed and null is returned;
     * because null is not cached, the next call tries again.
     */
    private Activity getActivity() {
        if (_unityActivity == null) {
            try {
                Class<?> playerClass = Class.forName("com.unity3d.player.UnityPlayer");
                _unityActivity = (Activity) playerClass.getDeclaredField("currentActivity")
                        .get(playerClass);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException ignored) {
            }
        }
        return _unityActivity;
    }

    /**
     * Calls the static UnityPlayer.UnitySendMessage through reflection, so the class compiles
     * without Unity on the classpath. The Class object passed as receiver is ignored because the
     * method is static. The result is false if the class or method is absent or the call throws,
     * and true otherwise.
     */
    private boolean callUnity(String gameObject, String method, String param) {
        try {
            Class<?> playerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMessage = playerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            sendMessage.invoke(playerClass, gameObject, method, param);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            return false;
        }
        return true;
    }

    public void initGravityEngineSDK(String appkey, String aesKey, boolean isDebugMode) {
        // getActivity can return null outside a Unity player, and that value is passed to GEConfig
        // unchanged.
        GEConfig config = GEConfig.getInstance(getActivity(), appkey);
        // 用于设置 SDK 运营环境, 可按照自己需要设置
        if (isDebugMode) {
            config.setMode(GEConfig.ModeEnum.DEBUG);
        } else {
            config.setMode(GEConfig.ModeEnum.NORMAL);
        }
        config.setAesKey(aesKey);
        // Multi-process mode is turned on for every configuration, whatever the debug flag is.
        config.setMultiProcess(true);
        _sdkInstance = GravityEngineSDK.sharedInstance(config);
    }

    // 用于开启 自动采集
    public void enableAutoTrack() {
        // Enables six automatic event types: install, start, end, crash, screen view and click.
        List<GravityEngineSDK.AutoTrackEventType> eventTypeList = new ArrayList<>();
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_INSTALL);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_START);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_END);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_CRASH);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_VIEW_SCREEN);
        eventTypeList.add(GravityEngineSDK.AutoTrackEventType.APP_CLICK);
        _sdkInstance.enableAutoTrack(eventTypeList);
    }

    public interface ICallUnity {
        void onRegisterComplete(boolean success);
    }

    /**
     * The SDK reports its result through the RegisterCallback, which forwards only a true or false
     * value to the caller's callback. A null callback is allowed; the result is then only logged.
     */
    public void register(String distinctId, String channelName, String channelCode,
                         String dau, final ICallUnity callback) {
        GELog.i(TAG, "register called");
        _sdkInstance.register(distinctId, channelName, channelCode, dau, new RegisterCallback() {
            @Override
            public void onFailed(String msg) {
                Log.d(TAG, "register failed " + msg);
                if (callback != null) {
                    callback.onRegisterComplete(false);
                }
            }

            @Override
            public void onSuccess() {
                Log.d(TAG, "register success");
                // Logs the SDK's own registration flag next to the callback result.
                Log.d(TAG, " status " + _sdkInstance.isRegisterSuccess());
                if (callback != null) {
                    callback.onRegisterComplete(true);
                }
            }
        });
    }

    public void trackAdLoadEvent(String mediumSource, String adId, String resourceId,
                                 String mediumName, String mediationName) {
        _sdkInstance.trackAdLoadEvent(mediumSource, adId, resourceId, mediumName, mediationName);
    }

    public void trackAdShowEvent(String mediumSource, String adId, String resourceId,
                                 String mediumName, String mediationName, float ecpm) {
        _sdkInstance.trackAdShowEvent(mediumSource, adId, resourceId, mediumName, mediationName, ecpm);
    }

    public void trackAdClickEvent(String mediumSource, String adId, String resourceId,
                                  String mediumName, String mediationName, float ecpm) {
        _sdkInstance.trackAdClickEvent(mediumSource, adId, resourceId, mediumName, mediationName, ecpm);
    }

    public void trackAdPlayStartEvent(String mediumSource, String adId, String resourceId,
                                      String mediumName, String mediationName, float ecpm) {
        _sdkInstance.trackAdPlayStartEvent(mediumSource, adId, resourceId, mediumName, mediationName, ecpm);
    }

    public void trackAdPlayEndEvent(String mediumSource, String adId, String resourceId,
                                    String mediumName, String mediationName, float ecpm,
                                    int duration, boolean isPlayComplete) {
        _sdkInstance.trackAdPlayEndEvent(mediumSource, adId, resourceId, mediumName, mediationName, ecpm, duration, isPlayComplete);
    }

    /**
     * All six arguments are passed to the SDK unchanged; no check or conversion happens here.
     */
    public void trackPayEvent(int reserve, String cashType, String currencyType,
                              String virtualName, String virtualCurrencyType, boolean usesDenomination) {
        _sdkInstance.trackPayEvent(reserve, cashType, currencyType, virtualName, virtualCurrencyType, usesDenomination);
    }

    /**
     * Sends an empty JSONObject rather than null, so the SDK always receives a properties object.
     */
    public void track(String eventName) throws JSONException {
        JSONObject properties = new JSONObject();
        _sdkInstance.track(eventName, properties);
    }

    /**
     * With org.json, put throws JSONException for a null name, and a null value removes the key
     * instead of storing it.
     */
    public void track(String eventName, String propertyName, String propertyValue) throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put(propertyName, propertyValue);
        _sdkInstance.track(eventName, properties);
    }

    /**
     * Keys are written in order, so a repeated name keeps the later value. For example, with
     * ("a","1","a","2") the event carries only a=2.
     */
    public void track(String eventName, String propertyName, String propertyValue,
                      String propertyName2, String propertyValue2) throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put(propertyName, propertyValue);
        properties.put(propertyName2, propertyValue2);
        _sdkInstance.track(eventName, properties);
    }

    /**
     * Extends the same pattern to three pairs; the duplicate-key rule above applies here too.
     */
    public void track(String eventName, String propertyName, String propertyValue,
                      String propertyName2, String propertyValue2,
                      String propertyName3, String propertyValue3) throws JSONException {
        JSONObject properties = new JSONObject();
        properties.put(propertyName, propertyValue);
        properties.put(propertyName2, propertyValue2);
        properties.put(propertyName3, propertyValue3);
        _sdkInstance.track(eventName, properties);
    }

    // 登录接口
    public void login(String accountId) {
        _sdkInstance.login(accountId);
    }

    // 注销接口
    public void logout() {
        _sdkInstance.logout();
    }

    public void flush() {
        _sdkInstance.flush();
    }

    /**
     * Static SDK call that does not use _sdkInstance, so it also works before
     * initGravityEngineSDK.
     */
    public void calibrateTime(long timestampMillis) {
        GravityEngineSDK.calibrateTime(timestampMillis);
    }
}
