/*
 * Plays through a whole game session against GravityEngineHelper, from setup and auto tracking to
 * registration, login, custom, ad and pay events, time calibration, flush and logout. It asserts
 * nothing. It streams Robolectric's log to standard output, so every event the SDK stub writes is
 * printed to the console and can be read by eye.
 */
package ugf.sdk.gravity;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part, with Robolectric as Android's host: mvn -q test -Dtest=GameExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    @Test
    public void play() throws Exception {
        // The Robolectric activity goes into UnityPlayer.currentActivity before the helper is
        // built or initialised, in the same order as the setUp of GravityEngineHelperTest.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // ShadowLog keeps Android log calls in memory; pointing its stream at System.out also
        // prints them.
        ShadowLog.stream = System.out;
        GravityEngineHelper helper = new GravityEngineHelper();
        // Passing false selects normal mode, so the events below stay queued until the flush near
        // the end.
        helper.initGravityEngineSDK("app-key", "aes-key", false);
        helper.enableAutoTrack();
        helper.register("player-1", "store", "store-7", "1",
                success -> System.out.println("register result: " + success));
        helper.login("account-42");
        helper.track("open_menu");
        helper.track("level_start", "level", "3");
        helper.track("level_end", "level", "3", "result", "won");
        helper.track("shop_buy", "item", "sword", "price", "120", "currency", "gold");
        helper.trackAdLoadEvent("net", "ad-1", "slot-1", "banner", "mix");
        helper.trackAdShowEvent("net", "ad-1", "slot-1", "banner", "mix", 1.5f);
        helper.trackAdClickEvent("net", "ad-1", "slot-1", "banner", "mix", 1.5f);
        helper.trackAdPlayStartEvent("net", "ad-2", "slot-2", "video", "mix", 2.5f);
        helper.trackAdPlayEndEvent("net", "ad-2", "slot-2", "video", "mix", 2.5f, 30, true);
        helper.trackPayEvent(600, "card", "CNY", "gems", "gem", true);
        helper.calibrateTime(1_800_000_000_000L);
        helper.track("after_calibration");
        // Only this call writes the queued events out, the pre-calibration ones before
        // after_calibration.
        helper.flush();
        helper.logout();
    }
}
