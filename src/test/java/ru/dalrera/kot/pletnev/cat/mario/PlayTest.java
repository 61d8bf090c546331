/*
 * Launches the game through GameDriver, with the level reached seeded by GameDriver.reached, and
 * checks which level the menu's buttons start, where the cat begins, how touches on the Hud's
 * arrows and jump move it, and what bricks, coin blocks and pipes do. One test plays level 1 to
 * its end with touches alone, and the last one relaunches to see the progress saved in the
 * preferences come back.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameOverScreen;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.tools.B2WorldCreator;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

/** Starting a level, choosing one, the controls, the level's world and progress kept. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    private static void assertStartsAt(GameDriver<?> driver, float x, float y) {
        Body body = driver.cat().body;
        // x is checked to 0.001 but y only to 0.01, as the cat settles up and down in the frames
        // after the start.
        assertEquals(x, body.getPosition().x, 0.001f);
        assertEquals(y, body.getPosition().y, 0.01f);
    }

    @Test
    public void startPlaysTheHighestLevelReachedFromItsStartWithTheTimerRunning() {
        GameDriver.reached(3);
        GameDriver<AndroidLauncher> driver = new GameDriver<>(AndroidLauncher.class);
        GameScreen menu = driver.level();
        driver.tap("btStart");
        // Leaving the menu frees its map's textures.
        assertTrue(GameDriver.released(menu));
        assertEquals(3, CatMario.getLevelChoice());
        // Only level 3's map is expected to hold a PipeTrap layer, which shows level 3 was loaded.
        assertTrue(driver.level().getMap().getLayers().get("PipeTrap") != null);
        assertStartsAt(driver, 3.20f, 0.32f);
        // The Hud shows the level as "3-1", a zero score and a full timer.
        assertTrue(driver.describe(), driver.describe().contains("[3-1] [000000] [300]"));

        driver.frames(60);
        assertEquals("299", Hud.timeCountLabel.getText().toString());
        Hud.worldTimer = 1;
        // With the timer set to one second, 61 frames run it out and the cat is dead.
        driver.frames(61);
        assertTrue(driver.cat().isDead());
    }

    @Test
    public void eachOpenLevelIconStartsItsLevel() {
        // Start position of the cat in levels 1 to 4, in that order.
        float[][] starts = {{3.04f, 0.32f}, {2.46f, 2.24f}, {3.20f, 0.32f}, {3.04f, 0.32f}};
        for (int level = 1; level <= 4; level++) {
            // Seeded before every launch, so all four icons are open.
            GameDriver.reached(4);
            GameDriver<AndroidLauncher> driver = new GameDriver<>(AndroidLauncher.class);
            driver.tap("level" + level);
            assertFalse(driver.cat().isDead() || driver.cat().isWin());
            assertEquals(level, CatMario.getLevelChoice());
            assertStartsAt(driver, starts[level - 1][0], starts[level - 1][1]);
        }
    }

    @Test
    public void aLockedLevelIconDoesNothing() {
        GameDriver.reached(2);
        GameDriver<AndroidLauncher> driver = new GameDriver<>(AndroidLauncher.class);
        Screen menu = driver.screen();
        driver.tap("level3");
        driver.tap("level4");
        driver.frames(5);
        // Locked icons leave the same menu screen in place and the choice at the highest level
        // reached.
        assertSame(menu, driver.screen());
        assertEquals(2, CatMario.getLevelChoice());
    }

    @Test
    public void leftRightAndOneJumpPerPress() {
        GameDriver<AndroidLauncher> driver = new GameDriver<>(AndroidLauncher.class);
        driver.tap("btStart");
        // Half a second for the cat to land before it is moved.
        driver.frames(30);
        Cat cat = driver.cat();
        float x = cat.body.getPosition().x;
        driver.press("rightImg");
        driver.frames(30);
        driver.release("rightImg");
        assertTrue(cat.body.getPosition().x > x + 0.2f);
        x = cat.body.getPosition().x;
        driver.press("leftImg");
        // Twice as long on the left arrow, to undo the first move and go past it.
        driver.frames(60);
        driver.release("leftImg");
        assertTrue(cat.body.getPosition().x < x - 0.2f);

        // A second to come to rest before the jump.
        driver.frames(60);
        float ground = cat.body.getPosition().y;
        driver.press("jumpImg");
        driver.frames(10);
        assertTrue(cat.body.getPosition().y > ground + 0.2f);
        driver.frames(90);
        assertEquals(ground, cat.body.getPosition().y, 0.01f);
        // After 100 frames with jump still held the Hud reports no press, so holding does not jump
        // again.
        assertFalse(driver.hud().isJumpPressed());
        driver.release("jumpImg");
    }

    @Test
    public void theFallButtonShowsOnAPipeAndTakesTheCatDownThroughIt() {
        GameDriver<AndroidLauncher> driver = new GameDriver<>(AndroidLauncher.class);
        driver.tap("btStart");
        Actor fall = (Actor) GameDriver.field(driver.hud(), "fallImg");
        driver.frames(10);
        // Away from a pipe the fall button is hidden.
        assertFalse(fall.isVisible());

        // PipeLevel of level 1 stands at x 5.92 to 6.24, 0.32 high
        driver.cat().body.setTransform(6.08f, 0.62f, 0);
        driver.frames(40);
        assertTrue(fall.isVisible());
        driver.tap("fallImg");
        // The fall button sends the cat into the pipe; the level treats that as a death and ends
        // on GameOverScreen.
        driver.framesUntil(60, () -> driver.cat().getFallPipeOk());
        assertTrue(driver.cat().isDead());
        driver.framesUntil(240, () -> driver.screen() instanceof GameOverScreen);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void bricksBreakAndCoinBlocksGiveTheirRewardOnce() {
        GameDriver<AndroidLauncher> driver = GameDriver.playing(2);
        // Layer 1 of the tiled map is the one whose cells the bricks and coin blocks change.
        TiledMapTileLayer tiles = (TiledMapTileLayer) driver.level().getMap().getLayers().get(1);

        // The brick of level 2 at x 3.36 to 3.52, 0.80 up, away from level 1's pen
        driver.cat().body.setTransform(3.44f, 0.22f, 0);
        // The cat stands under the brick so a jump hits it from below.
        driver.frames(10);
        driver.tap("jumpImg");
        driver.framesUntil(60, () -> Hud.score == 100);
        // The hit brick scores 100 and its cell is cleared; cell 21 in row 5 is the tile at x 3.36
        // (21 × 0.16) and 0.80 up (5 × 0.16).
        assertNull(tiles.getCell(21, 5).getTile());

        // The coin block beside it holds a mushroom; used, it shows level 2's blank tile
        driver.frames(90);
        // Under the coin block, cell 22, which runs from 3.52 to 3.68.
        driver.cat().body.setTransform(3.60f, 0.22f, 0);
        driver.frames(30);
        driver.tap("jumpImg");
        // The coin block gives 150 more: 100 + 150 = 250.
        driver.framesUntil(60, () -> Hud.score == 250);
        assertEquals(70, tiles.getCell(22, 5).getTile().getId());
        driver.frames(3);
        Array<Item> items = (Array<Item>) GameDriver.field(driver.level(), "items");
        // The coin block's mushroom comes out a few frames after the hit, as the last of items.
        assertTrue(items.peek() instanceof Mushroom);

        driver.frames(90);
        driver.cat().body.setTransform(3.60f, 0.22f, 0);
        driver.frames(30);
        driver.tap("jumpImg");
        driver.frames(60);
        // A second hit on the used block adds nothing: the score stays 250.
        assertEquals(250, (int) Hud.score);
    }

    // Right held, and a jump at each enemy that comes near, the pipe, the pit, the brick bridge
    // and the seal's trap. The jump's touch lifts the arrow's, as the driver has one pointer
    @Test
    public void aSmallCatRunsThroughLevelOneByTouchesToTheWinLevel() {
        GameDriver<AndroidLauncher> driver = new GameDriver<>(AndroidLauncher.class);
        driver.tap("btStart");
        Cat cat = driver.cat();
        // The enemies the creator built for level 1, checked each frame to decide when to jump.
        Array<Enemy> enemies = ((B2WorldCreator) GameDriver.field(driver.level(), "creator")).getEnemies();
        // Fixed x positions where the cat must jump whatever the enemies do: each is a window 0.1
        // wide from that x.
        float[] leaps = {5.7f, 6.2f, 8.4f, 10.9f};
        driver.press("rightImg");
        // Up to 600 passes; each draws at least one frame, and a jump draws three.
        for (int frame = 0; frame < 600 && !cat.isDead() && !cat.isWin(); frame++) {
            Vector2 at = cat.body.getPosition();
            boolean jump = false;
            for (Enemy enemy : enemies) {
                // A stomped enemy's body is gone from the world and is not read
                if (enemy.destroyed)
                    continue;
                Vector2 enemyAt = enemy.body.getPosition();
                // An enemy counts as near when it is ahead of the cat by less than 0.75 and less
                // than 0.3 away in height.
                jump |= enemyAt.x > at.x && enemyAt.x < at.x + 0.75f && Math.abs(enemyAt.y - at.y) < 0.3f;
            }
            for (float leap : leaps)
                jump |= at.x > leap && at.x < leap + 0.1f;
            // Jumps only while the cat's vertical speed is zero, that is on the ground, so one
            // jump is not repeated in mid-air.
            if (jump && cat.body.getLinearVelocity().y == 0) {
                driver.tap("jumpImg");
                // The jump's touch lifted the right arrow's, so the arrow is pressed again at
                // once.
                driver.press("rightImg");
            } else {
                driver.frames(1);
            }
        }
        // The run must end in a win, not a death or the 600-pass limit.
        assertTrue(cat.isWin());
    }

    @Test
    public void progressIsKeptAcrossLaunches() {
        GameDriver<AndroidLauncher> driver = new GameDriver<>(AndroidLauncher.class);
        driver.tap("btStart");
        Hud.worldTimer = 1;
        // One death first, so the saved deaths count is 1.
        driver.framesUntil(300, () -> driver.screen() instanceof GameOverScreen);
        driver.tapAnywhere();
        // The level's WinLevel stands at x 12.00
        driver.cat().body.setTransform(12.08f, 0.22f, 0);
        // Winning level 1 saves level 2 as reached.
        driver.framesUntil(600, () -> CatMario.getLevel() == 2);
        // A few frames more for the menu to finish saving before the relaunch.
        driver.frames(5);

        // A new launch reads the progress back from the preferences written by the first.
        GameDriver<AndroidLauncher> again = new GameDriver<>(AndroidLauncher.class);
        assertEquals(1, CatMario.getDeads());
        assertEquals(2, CatMario.getLevel());
        assertEquals(1, CatMario.getLevel1Deaths());
        assertEquals("Level2Icon", AndroidLauncherTest.region(GameDriver.field(again.hud(), "level2")));
        // The relaunched menu shows level 2 as the level reached.
        assertTrue(again.describe(), again.describe().contains("[2-1]"));
    }
}
