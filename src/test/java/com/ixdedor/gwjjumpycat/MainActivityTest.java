/*
 * Robolectric tests of MainActivity's launch: the ad ids read at start, the ad SDK's load state,
 * the banner added by a delayed timer task, and the interstitial and reward video shown across
 * three game overs. Timer is intercepted during startup so the banner task can be run by hand
 * instead of waiting a minute.
 */
package com.ixdedor.gwjjumpycat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mockConstruction;

import android.view.ViewGroup;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedConstruction;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import ru.dalrera.kot.pletnev.cat.mario.GameDriver;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameOverScreen;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MainActivityTest {

    @Test
    public void launchReadsTheIdsLoadsTheAdsAndAddsTheBannerAfterAMinute() {
        AtomicReference<TimerTask> task = new AtomicReference<>();
        AtomicLong delay = new AtomicLong();
        GameDriver<MainActivity> driver;
        // Every Timer built while the driver starts is a mock whose schedule only records the task
        // and delay; the interception ends when the try closes, so later timers are real.
        try (MockedConstruction<Timer> timers = mockConstruction(Timer.class, (timer, context) ->
                doAnswer(call -> {
                    task.set(call.getArgument(0));
                    delay.set(call.getArgument(1));
                    return null;
                }).when(timer).schedule(any(TimerTask.class), anyLong()))) {
            driver = new GameDriver<>(MainActivity.class);
        }
        VungleAdUtil ads = VungleAdUtil.getInstance();
        assertEquals("VUNGLE-APP-1", ads.vungleAppId);
        assertEquals("BANNER-1", ads.bannerPlacementId);
        assertTrue(Vungle.isInitialized());
        assertTrue(Banners.canPlayAd("BANNER-1", AdConfig.AdSize.BANNER));
        assertTrue(Vungle.canPlayAd("INTERSTITIAL-1"));
        assertTrue(Vungle.canPlayAd("REWARD-1"));
        assertTrue(driver.screen() instanceof GameScreen);

        ViewGroup decor = (ViewGroup) driver.activity.getWindow().getDecorView();
        int views = decor.getChildCount();
        // The banner task must be scheduled with a delay of 60000 milliseconds, one minute.
        assertEquals(60000, delay.get());
        // Runs the recorded task directly; after one more frame the decor view must hold exactly
        // one more child, a VungleBanner at the old end.
        task.get().run();
        driver.frames(1);
        assertEquals(views + 1, decor.getChildCount());
        assertTrue(decor.getChildAt(views) instanceof VungleBanner);
        System.out.println(driver.describe());
    }

    @Test
    public void theInterstitialAndTheRewardVideoPlayThroughTheHandler() {
        // playedPlacements is static, so it is cleared first to keep plays from other tests out of
        // the list.
        Vungle.playedPlacements.clear();
        GameDriver<MainActivity> driver = new GameDriver<>(MainActivity.class);
        driver.tap("btStart");
        for (int death = 1; death <= 3; death++) {
            // A timer of 1 is set each pass so the game over comes within 300 frames; the tap then
            // leaves that screen.
            Hud.worldTimer = 1;
            driver.framesUntil(300, () -> driver.screen() instanceof GameOverScreen);
            driver.tapAnywhere();
        }
        // Three game overs give just two plays, interstitial then reward, and both ads must report
        // ready again afterwards.
        assertEquals(Arrays.asList("INTERSTITIAL-1", "REWARD-1"), Vungle.playedPlacements);
        assertTrue(Vungle.canPlayAd("INTERSTITIAL-1") && Vungle.canPlayAd("REWARD-1"));
    }
}
