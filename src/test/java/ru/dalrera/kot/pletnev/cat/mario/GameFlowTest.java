/*
 * Plays whole sessions through GameDriver and checks what CatMario saved, what the Hud and
 * game-over labels show, and what the Games and ad objects recorded. Each test launches
 * AndroidLauncher, sometimes after seeding the preferences with saved(), taps an icon, then forces
 * a death by setting the Hud timer to 1 or a win by placing the cat past the level's WinLevel. The
 * achievement and leaderboard records are read through static members of Games, so they are
 * cleared before every test to count only that test's play.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameOverScreen;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

/** Pausing, dying and playing again, the checkpoint, winning, and what goes to Play Games and ads. */
@RunWith(RobolectricTestRunner.class)
public class GameFlowTest {
    /**
     * Set by launchAndPlay or directly in a test; isMenu, dieByTimer and win all read it, so they
     * only work after a launch.
     */
    private GameDriver<AndroidLauncher> driver;

    @Before
    public void clearPlayGames() {
        // Without this the increments and scores asserted below would include those of earlier
        // tests.
        Games.reset();
    }

    // Progress saved by earlier play; level 1 reached unless said otherwise
    private static void saved(String key, int value) {
        // Each call keeps the level already saved, so several calls in a row add keys without
        // undoing the level. saved("level", 4) followed by saved("Level3Score", 500) reads 4 back
        // and keeps it.
        android.content.SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("CatMario", 0);
        // For key "level" the level is put twice in one editor and the later put wins, so
        // saved("level", 4) stores 4. The savex value matches what GameDriver.reached writes.
        preferences.edit().putFloat("savex", 3.24f).putInt("level", preferences.getInt("level", 1))
                .putInt(key, value).commit();
    }

    private void launchAndPlay(String levelIcon) {
        driver = new GameDriver<>(AndroidLauncher.class);
        // No extra frames are needed: the press and the release each draw one frame.
        driver.tap(levelIcon);
    }

    private boolean isMenu() {
        // The menu is itself a GameScreen with isMenu set, so the instance check alone cannot tell
        // the menu from a level.
        return driver.screen() instanceof GameScreen && (Boolean) GameDriver.field(driver.level(), "isMenu");
    }

    private void dieByTimer() {
        // With one second left, the Hud reaches zero about 60 frames later and the cat dies.
        Hud.worldTimer = 1;
        // A death ends on GameOverScreen in most levels but goes straight back to the menu on
        // level 4, so either ends the wait.
        driver.framesUntil(300, () -> !(driver.screen() instanceof GameScreen) || isMenu());
    }

    // The level's WinLevel: 12.00 in levels 1 and 4 (10.56), 12.16 in levels 2 and 3
    private void win(float x) {
        // 0.22 is the cat's height standing on the ground, so it lands beyond the WinLevel rather
        // than falling into it.
        driver.cat().body.setTransform(x, 0.22f, 0);
        driver.framesUntil(600, this::isMenu);
    }

    @Test
    public void pauseStopsTheLevelAndResumeRestartAndMenuLeaveIt() {
        launchAndPlay("btStart");
        Actor resume = (Actor) GameDriver.field(driver.hud(), "btResume");
        driver.tap("pauseImg");
        // While paused, 90 frames (1.5 s of game time) must not move the timer off 300.
        driver.frames(90);
        assertTrue(resume.isVisible());
        assertEquals("300", Hud.timeCountLabel.getText().toString());
        driver.tap("btResume");
        assertFalse(resume.isVisible());
        // After resuming, 61 frames are one second plus one, so the count has gone from 300 to
        // 299.
        driver.frames(61);
        assertEquals("299", Hud.timeCountLabel.getText().toString());

        // The back key toggles the pause as the pause button and btResume do.
        driver.key(KeyEvent.KEYCODE_BACK);
        assertTrue(resume.isVisible());
        driver.key(KeyEvent.KEYCODE_BACK);
        assertFalse(resume.isVisible());

        Screen level = driver.screen();
        driver.tap("pauseImg");
        driver.tap("btRestart");
        // Restart builds a new level screen and frees the old one's textures rather than reusing
        // it.
        assertNotSame(level, driver.screen());
        assertFalse(isMenu());
        assertTrue(GameDriver.released((GameScreen) level));

        level = driver.screen();
        driver.tap("pauseImg");
        driver.tap("btMenu");
        assertTrue(isMenu());
        assertTrue(GameDriver.released((GameScreen) level));
        // Going to the menu sets the saved time back to the full 300.
        assertEquals(300, CatMario.getTime());

        driver.key(KeyEvent.KEYCODE_BACK);
        // Back on the menu closes the activity instead of pausing.
        assertTrue(driver.activity.isFinishing());
    }

    @Test
    public void dyingShowsTheDeathsAndATouchPlaysAgainWithAdsOnTheirCounts() {
        launchAndPlay("btStart");
        // Both ads are read from the launcher by reflection; their shownCount fields count how
        // often each was shown.
        InterstitialAd interstitial = (InterstitialAd) GameDriver.field(driver.activity, "mInterstitialAd");
        RewardedVideoAd reward = (RewardedVideoAd) GameDriver.field(driver.activity, "mRewardedVideoAd");

        dieByTimer();
        assertTrue(driver.screen() instanceof GameOverScreen);
        assertTrue(driver.describe(), driver.describe().contains("[GAME OVER] [0001] [Click to Play Again]"));
        assertEquals(1, CatMario.getDeads());
        assertEquals(1, (int) Games.AchievementsApi.increments.get("YOUR_ACHIEVEMENT_ID_100_DEADS"));
        // The first death shows no ad.
        assertEquals(0, interstitial.shownCount);
        driver.tapAnywhere();
        assertFalse(isMenu());

        // A fall into a pit: level 1's ground breaks off at x 6.40
        driver.cat().body.setTransform(6.60f, 0.40f, 0);
        // Setting the cat past the ground's edge, 0.40 up, drops it into the pit: a second way to
        // die besides the timer.
        driver.framesUntil(300, () -> driver.screen() instanceof GameOverScreen);
        // The second death shows the interstitial once.
        assertEquals(1, interstitial.shownCount);
        driver.tapAnywhere();

        dieByTimer();
        // At the third death the game-over text offers a video, and only the touch that plays
        // again shows it.
        assertTrue(driver.describe().contains("[Click to Watch Video and Play Again]"));
        assertEquals(0, reward.shownCount);
        driver.tapAnywhere();
        assertEquals(1, reward.shownCount);
        assertEquals(3, CatMario.getDeads());
        // Each death adds one to the deaths counter and one increment to the 100 deaths
        // achievement: three deaths, three.
        assertEquals(3, (int) Games.AchievementsApi.increments.get("YOUR_ACHIEVEMENT_ID_100_DEADS"));
    }

    @Test
    public void eachDeathCountAchievementCountsEveryDeathUpToItsTotal() {
        String[] totals = {"YOUR_ACHIEVEMENT_ID_100_DEADS", "YOUR_ACHIEVEMENT_ID_250_DEADS", "YOUR_ACHIEVEMENT_ID_500_DEADS"};
        // The deaths saved before each launch; one more death makes them 1, 101, 251 and 501.
        int[] before = {0, 100, 250, 500};
        for (int i = 0; i < 4; i++) {
            // Cleared each pass, so the increments read are those of this launch's single death.
            Games.reset();
            saved("deads", before[i]);
            launchAndPlay("btStart");
            dieByTimer();
            // An achievement gets one increment only while its total is not passed. At death 251
            // (i = 2) the 100 and 250 achievements get none and the 500 one gets 1; at death 501
            // none gets any.
            for (int total = 0; total < 3; total++)
                assertEquals(totals[total] + " at death " + (before[i] + 1), total >= i ? Integer.valueOf(1) : null,
                        Games.AchievementsApi.increments.get(totals[total]));
        }
    }

    @Test
    public void dyingOnTheFinalLevelGoesBackToTheMenuWithLevelThreeChosen() {
        // Level 4 must be reached for its icon to start it.
        saved("level", 4);
        launchAndPlay("level4");
        GameScreen level = driver.level();
        dieByTimer();
        assertTrue(isMenu());
        assertTrue(GameDriver.released(level));
        // After a death on level 4 the menu has level 3 chosen, not 4.
        assertEquals(3, CatMario.getLevelChoice());
        assertEquals(1, CatMario.getDeads());
    }

    @Test
    public void afterADeathPlayResumesAtTheCheckpointWithItsTimeAndScore() {
        launchAndPlay("btStart");
        // The 100 points are scored before the checkpoint, so they are kept with it.
        Hud.addScore(100);
        // 70 frames are more than a second, so the time saved at the flag is below 300.
        driver.frames(70);
        // Level 1's Flag stands at x 7.84 on the ground
        driver.cat().body.setTransform(7.60f, 0.22f, 0);
        driver.frames(10);
        driver.press("rightImg");
        // The right arrow walks the cat into the flag; the checkpoint is taken once the saved
        // position equals the flag's x, 7.84.
        driver.framesUntil(60, () -> CatMario.getSavePositionX() == 7.84f);
        driver.release("rightImg");
        int time = CatMario.getTime();
        assertTrue(time < 300);
        assertEquals(100, CatMario.getLevelScore());

        dieByTimer();
        driver.tapAnywhere();
        // Playing again after the death starts at the checkpoint, not at the level's start.
        assertEquals(7.84f, driver.cat().body.getPosition().x, 0.001f);
        // The timer resumes from the time saved at the flag, padded to three digits (for example
        // 298 shows as "298").
        assertEquals(String.format("%03d", time), Hud.timeCountLabel.getText().toString());
        // The score resumes from the checkpoint's 100, padded to six digits as "000100".
        assertEquals("000100", Hud.scoreLabel.getText().toString());
    }

    @Test
    public void winningKeepsTheRecordsOpensTheNextLevelAndSendsTheScores() {
        launchAndPlay("btStart");
        // One death first, so the level's deaths record is 1.
        dieByTimer();
        driver.tapAnywhere();
        Hud.addScore(150);
        // 120 frames are two seconds of game time, so the time recorded is at least 2.
        driver.frames(120);
        GameScreen level = driver.level();
        // 12.08 lies just past level 1's WinLevel at 12.00.
        win(12.08f);
        assertTrue(GameDriver.released(level));

        assertEquals(2, CatMario.getLevel());
        assertEquals(2, CatMario.getLevelChoice());
        assertEquals(1, CatMario.getLevel1Deaths());
        assertEquals(150, CatMario.getLevel1Score());
        int time = CatMario.getLevel1Time();
        // The time kept is the time spent, not the time left: at least the 2 s played and below
        // the full 300.
        assertTrue(time >= 2 && time < 300);
        assertEquals(150, CatMario.getWorldScore());
        assertEquals(Long.valueOf(time), Games.LeaderboardsApi.lastScores.get("leaderboard_passing_time_1_level"));
        assertEquals(Long.valueOf(150), Games.LeaderboardsApi.lastScores.get("leaderboard_top_on_points"));
        assertTrue(Games.AchievementsApi.unlocked.contains("CgkIk6Ot_dsLEAIQEA"));
        // Winning level 1 swaps the menu's level 2 icon to its open image.
        assertEquals("Level2Icon", AndroidLauncherTest.region(GameDriver.field(driver.hud(), "level2")));
        // The menu labels show level 1's score, deaths and time in that order.
        assertTrue(driver.describe(), driver.describe().contains("[000150] [0001] [" + String.format("%03d", time) + "]"));
    }

    @Test
    public void aReplayKeepsOnlyBetterRecordsAndWinningLevelThreeSendsTheTotals() {
        saved("level", 4);
        // Saved level 3 records better than this run can reach: no deaths, 500 points and 1
        // second.
        saved("Level3Deaths", 0);
        saved("Level3Score", 500);
        saved("level3Time", 1);
        saved("level1Time", 10);
        saved("level2Time", 20);
        saved("deads", 7);
        launchAndPlay("level3");
        Hud.addScore(100);
        // More than two seconds pass, so this run's time and its 100 points are both worse than
        // the records.
        driver.frames(130);
        win(12.24f);
        assertEquals(0, CatMario.getLevel3Deaths());
        assertEquals(1, CatMario.getLevel3Time());
        assertEquals(500, CatMario.getLevel3Score());
        assertEquals(4, CatMario.getLevel());
        // With level 4 already open, winning level 3 sends no totals.
        assertNull(Games.LeaderboardsApi.lastScores.get("leaderboard_top_in_deaths"));

        // With level 3 as the highest reached, this win opens level 4 and sends the totals.
        saved("level", 3);
        launchAndPlay("level3");
        driver.frames(130);
        win(12.24f);
        assertEquals(4, CatMario.getLevel());
        assertEquals(Long.valueOf(7), Games.LeaderboardsApi.lastScores.get("leaderboard_top_in_deaths"));
        // The duration total adds the saved times of levels 1 to 3: 10 + 20 + 1 = 31, since level
        // 3 kept its 1 s record.
        assertEquals(Long.valueOf(31), Games.LeaderboardsApi.lastScores.get("leaderboard_top_in_duration_of_passage"));
    }

    @Test
    public void winningTheFinalLevelGoesBackToTheMenuWithNothingMoreToOpen() {
        saved("level", 4);
        launchAndPlay("level4");
        // These 300 points are not added to the world score, which stays 0.
        Hud.addScore(300);
        win(10.64f);
        assertEquals(4, CatMario.getLevel());
        assertEquals(4, CatMario.getLevelChoice());
        assertEquals(0, CatMario.getWorldScore());
    }

    @Test
    public void theCupAndAchievementButtonsOpenPlayGamesOrAskForSignIn() {
        driver = new GameDriver<>(AndroidLauncher.class);
        driver.tap("cupBt");
        Intent shown = shadowOf(driver.activity).getNextStartedActivityForResult().intent;
        // With a player signed in, the cup opens the leaderboards for a result and the
        // achievements button opens the achievements.
        assertEquals(Games.ACTION_SHOW_LEADERBOARDS, shown.getAction());
        driver.tap("achiveBt");
        assertEquals(Games.ACTION_SHOW_ACHIEVEMENTS, shadowOf(driver.activity).getNextStartedActivityForResult().intent.getAction());

        GameHelper helper = (GameHelper) GameDriver.field(driver.activity, "gameHelper");
        // Disconnecting makes the next tap find no signed-in player.
        helper.getApiClient().disconnect();
        driver.tap("cupBt");
        // No Play Games screen is started then; the tap asks for sign-in, after which the helper
        // is signed in again.
        assertNull(shadowOf(driver.activity).getNextStartedActivityForResult());
        assertTrue(helper.isSignedIn());
    }

    @Test
    public void onceThePlayerHasDiedTheMenuShowsTheBannerAndALevelHidesIt() {
        driver = new GameDriver<>(AndroidLauncher.class);
        AdView banner = (AdView) GameDriver.field(driver.activity, "adView");
        // No banner is loaded on the first menu, before any death.
        assertFalse(banner.isLoaded());
        driver.tap("btStart");
        dieByTimer();
        driver.tapAnywhere();
        // While a level is played after a death, the banner is hidden.
        assertEquals(View.INVISIBLE, banner.getVisibility());
        driver.tap("pauseImg");
        driver.tap("btMenu");
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Back on the menu after a death, the banner is shown and loaded.
        assertTrue(banner.isLoaded());
    }
}
