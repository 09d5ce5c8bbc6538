/*
 * Checks GravityEngineHelper by reading back what the GravityEngine SDK stub writes to the Android
 * log, with Robolectric standing in for Android. Before each test, setUp puts a Robolectric
 * activity in UnityPlayer.currentActivity and initialises the helper in normal mode under KEY.
 * Each test then calls the helper and, usually after flush, compares written() with the expected
 * events in log order. written() turns every log entry into a short string: name, account, then
 * properties.
 */
package ugf.sdk.gravity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GravityEngineHelperTest {
    /**
     * Used both to initialise the SDK and to cut the key prefix off each log line. The stub writes
     * appKey plus a space before the JSON, so "app-key" (7 characters) plus 1 gives 8 characters
     * to skip.
     */
    private static final String KEY = "app-key";
    /**
     * JUnit makes a new instance for each test method, so each test gets its own helper.
     */
    private final GravityEngineHelper helper = new GravityEngineHelper();

    @Before
    public void setUp() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        helper.initGravityEngineSDK(KEY, "aes", false);
    }

    /** Each logged event as name, account and properties, with ' for ". */
    private static List<String> written() throws JSONException {
        List<String> written = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GravityEngineSDK")) {
            JSONObject event = new JSONObject(item.msg.substring(KEY.length() + 1));
            // optString gives "" when there is no accountId, so events outside a login read as
            // name plus properties (for example "out{}"). Swapping " for ' lets the expected
            // strings be written without escapes.
            written.add((event.getString("event") + event.optString("accountId") + event.get("properties"))
                    .replace('"', '\''));
        }
        return written;
    }

    @Test
    public void debugModeWritesAtOnceNormalModeOnFlush() throws JSONException {
        // Tracked in normal mode and never flushed, so it must not show up in the result.
        helper.track("queued");
        helper.initGravityEngineSDK(KEY, "aes", true);
        helper.track("now");
        assertEquals(List.of("now{}"), written());
    }

    @Test
    public void autoTrackWritesInstallAndStart() throws JSONException {
        helper.enableAutoTrack();
        helper.flush();
        // The expected order is install, then start.
        assertEquals(List.of("app_install{}", "app_start{}"), written());
    }

    @Test
    public void registerReportsResultAndEvent() throws JSONException {
        List<Boolean> results = new ArrayList<>();
        // A non-empty id is expected to report true and an empty one false. The two calls with a
        // null callback must finish without an exception, and they add nothing to results.
        helper.register("id", "n", "c", "1", results::add);
        helper.register("", "n", "c", "1", results::add);
        helper.register(null, "n", "c", "1", null);
        helper.register("id", "n", "c", "1", null);
        helper.flush();
        assertEquals(List.of(true, false), results);
        // Only the first logged event is checked: the register event from the first call, with
        // every argument as a string.
        assertEquals("register{'distinctId':'id','channelName':'n','channelCode':'c','dau':'1'}", written().get(0));
    }

    @Test
    public void adEventsCarryTheirArguments() throws JSONException {
        helper.trackAdLoadEvent("s", "a", "r", "m", "n");
        helper.trackAdShowEvent("s", "a", "r", "m", "n", 1.5f);
        helper.trackAdClickEvent("s", "a", "r", "m", "n", 2.5f);
        helper.trackAdPlayStartEvent("s", "a", "r", "m", "n", 3.5f);
        helper.trackAdPlayEndEvent("s", "a", "r", "m", "n", 4.5f, 30, true);
        helper.flush();
        // The shared first five fields without the closing brace, so each expected event appends
        // its own extra fields and "}".
        String ad = "{'mediumSource':'s','adId':'a','resourceId':'r','mediumName':'m','mediationName':'n'";
        assertEquals(List.of("ad_load" + ad + "}", "ad_show" + ad + ",'ecpm':1.5}", "ad_click" + ad + ",'ecpm':2.5}",
                "ad_play_start" + ad + ",'ecpm':3.5}",
                "ad_play_end" + ad + ",'ecpm':4.5,'duration':30,'isPlayComplete':true}"), written());
    }

    @Test
    public void payEventCarriesItsArguments() throws JSONException {
        helper.trackPayEvent(600, "c", "CNY", "v", "t", true);
        helper.flush();
        assertEquals(List.of("pay{'reserve':600,'cashType':'c','currencyType':'CNY','virtualName':'v',"
                + "'virtualCurrencyType':'t','usesDenomination':true}"), written());
    }

    @Test
    public void trackSendsPropertiesAsStrings() throws JSONException {
        helper.track("e0");
        helper.track("e1", "a", "1");
        helper.track("e2", "a", "1", "b", "2");
        helper.track("e3", "a", "1", "b", "2", "c", "3");
        // Repeated keys keep the last value, giving {'a':'3'}.
        helper.track("same", "a", "1", "a", "2", "a", "3");
        // A null key must throw right away. Nothing is queued for it, so the flushed list stays at
        // five events.
        assertThrows(JSONException.class, () -> helper.track("e", null, "1"));
        helper.flush();
        // Values such as '1' stay strings and are not turned into numbers.
        assertEquals(List.of("e0{}", "e1{'a':'1'}", "e2{'a':'1','b':'2'}", "e3{'a':'1','b':'2','c':'3'}",
                "same{'a':'3'}"), written());
    }

    @Test
    public void loginAccountStaysUntilLogout() throws JSONException {
        helper.login("@id");
        helper.track("in");
        helper.logout();
        helper.track("out");
        helper.flush();
        // The account follows the event name only while logged in.
        assertEquals(List.of("in@id{}", "out{}"), written());
    }

    @Test
    public void flushWritesOnceOldestFirst() throws JSONException {
        helper.track("first");
        helper.track("second");
        helper.flush();
        // The second flush must add nothing, because the first one emptied the queue.
        helper.flush();
        assertEquals(List.of("first{}", "second{}"), written());
    }

    @Test
    public void calibratedTimeHoldsFromBeforeInit() throws JSONException {
        // One day (86,400,000 ms) ahead of the clock, so the shift is easy to tell apart from the
        // 60,000 ms tolerance below.
        long calibrated = System.currentTimeMillis() + 86_400_000L;
        helper.calibrateTime(calibrated);
        // A second helper is initialised after calibration, and the first helper's events must
        // still carry the calibrated time.
        new GravityEngineHelper().initGravityEngineSDK(KEY, "aes", false);
        helper.track("later");
        helper.flush();
        String logged = ShadowLog.getLogsForTag("GravityEngineSDK").get(0).msg;
        // The allowed gap is one minute, for the time that passes between calibrating and
        // tracking.
        assertEquals(calibrated, new JSONObject(logged.substring(KEY.length() + 1)).getLong("time"), 60_000);
        // Calibrating to the current clock brings the offset back to about zero, so later tests in
        // the same run do not get shifted times.
        helper.calibrateTime(System.currentTimeMillis());
    }
}
