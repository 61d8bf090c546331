/*
 * Plays levels 1 to 4 under Robolectric through GameDriver, placing the cat beside one trap at a
 * time, pressing or tapping HUD buttons and stepping frames, then checking body positions, spawned
 * enemies and items, the atlas regions trap sprites show, HUD visibility and the checkpoint
 * CatMario keeps. Every test calls play first, which sets the driver and cat the helpers share.
 * trap looks traps up in the level's B2WorldCreator, read through GameDriver.field by the name
 * creator. walk and framesUntil advance frames until a condition holds, capped by a frame count,
 * so each test waits on an outcome rather than a fixed time.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealHorizontalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealVerticalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.CloudEvil;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.DownPlatform;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Flag;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.MovingPlatformBoth;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.MovingPlatformUp;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.PipeTrap;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Thorn;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Trap;
import ru.dalrera.kot.pletnev.cat.mario.tools.B2WorldCreator;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

/** Each trap of the levels, met by the cat as a player would meet it. */
@RunWith(RobolectricTestRunner.class)
public class TrapsTest {
    /**
     * Both are set by play and replaced on each call; the helpers below read them, so none of them
     * works before play.
     */
    private GameDriver<AndroidLauncher> driver;
    private Cat cat;

    private void play(int level) {
        driver = GameDriver.playing(level);
        cat = driver.cat();
    }

    /**
     * Returns the first trap in the creator's list that is an instance of type, so a subclass also
     * matches; if none is, the AssertionError carries the class's simple name and fails the test.
     */
    private <T extends Trap> T trap(Class<T> type) {
        for (Trap trap : ((B2WorldCreator) GameDriver.field(driver.level(), "creator")).getTraps())
            if (type.isInstance(trap))
                return type.cast(trap);
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Presses the button, lets framesUntil step at most the given number of frames until the
     * condition holds, then releases it, so later steps begin with the button up.
     */
    private void walk(String arrow, int most, java.util.function.BooleanSupplier until) {
        driver.press(arrow);
        driver.framesUntil(most, until);
        driver.release(arrow);
    }

    /**
     * A sprite counts as showing the region when it uses the same Texture object and its region
     * starts at the same x and y; width and height are not compared, and the region name is the
     * failure message.
     */
    private static void assertShows(String region, Sprite sprite) {
        TextureRegion expected = CatMario.getAtlas().findRegion(region);
        assertTrue(region, expected.getTexture() == sprite.getTexture()
                && expected.getRegionX() == sprite.getRegionX() && expected.getRegionY() == sprite.getRegionY());
    }

    /**
     * The tests read this HUD actor to see where the fall button appears, at a pipe the cat can
     * enter and not elsewhere.
     */
    private boolean fallButton() {
        return ((Actor) GameDriver.field(driver.hud(), "fallImg")).isVisible();
    }

    // The level 1 InvisBlock at x 7.36, 0.80 up
    @Test
    public void aHiddenBlockAppearsAndStopsTheJump() {
        play(1);
        // Layer 1 of the map holds the tile cells, read below to see whether the hidden block has
        // appeared.
        TiledMapTileLayer tiles = (TiledMapTileLayer) driver.level().getMap().getLayers().get(1);
        driver.putCat(7.44f, 0.22f);
        float top = 0;
        // Two jumps: the second checks that the block, once shown, still stops the cat.
        for (int jump = 0; jump < 2; jump++) {
            driver.tap("jumpImg");
            // Each of the 60 samples keeps the highest y reached, and a frame is stepped after
            // each sample.
            for (int i = 0; i < 60; i++, driver.frames(1))
                top = Math.max(top, cat.body.getPosition().y);
            // Column 46 × 0.16 = 7.36 and row 5 × 0.16 = 0.80, the block's place in the comment
            // above; after either jump the cell must hold tile id 28.
            assertEquals(28, tiles.getCell(46, 5).getTile().getId());
        }
        // A peak under 0.75, below the block at 0.80, means the block cut the jump short.
        assertTrue("peak " + top, top < 0.75f);
        assertFalse(cat.isDead());
    }

    // The bridge of BrokenBricks over the gap at x 8.64 to 9.12
    @Test
    public void aBrickBridgeBreaksUnderTheCat() {
        play(1);
        // 8.88 is inside the gap from 8.64 to 9.12, so only the bricks hold the cat up.
        driver.putCat(8.88f, 0.30f);
        driver.frames(60);
        // After 60 frames the cat rests on the bricks at 0.22, the same height it stands at on
        // ground elsewhere in these tests; only then do the bricks give way and the cat fall below
        // 0.1 and die.
        assertEquals(0.22f, cat.body.getPosition().y, 0.01f);
        driver.framesUntil(60, () -> cat.body.getPosition().y < 0.1f);
        driver.framesUntil(60, cat::isDead);

        // The world hands a broken brick's body to the next spawn: far from the cat it stays asleep
        driver.level().spawnEnemy(new EnemyDef(new Vector2(4.0f, 0.5f), CircleEnemy.class));
        driver.frames(30);
        // After 30 frames the enemy is still at its spawn height of 0.5, so its body has not
        // fallen.
        assertEquals(0.5f, driver.spawned("enemiesSpawn", CircleEnemy.class).first().body.getPosition().y, 0.001f);
    }

    // The Flag at x 7.84 and the WinLevel at x 12.00 of level 1
    @Test
    public void theFlagKeepsTheCheckpointOnceAndTheFinishWins() {
        play(1);
        Flag flag = trap(Flag.class);
        // Before the cat reaches it the flag shows flag_false.
        assertShows("flag_false", flag);
        driver.putCat(7.6f, 0.22f);
        // The timer and score are set before the cat touches the flag, so the checkpoint must
        // store exactly these values.
        Hud.worldTimer = 287;
        Hud.score = 700;
        walk("rightImg", 40, () -> cat.body.getPosition().x > 8.1f);
        assertEquals(287, CatMario.getTime());
        // The saved position is the flag's own place, x 7.84 and y 0.16, not where the cat stood.
        assertEquals(7.84f, CatMario.getSavePositionX(), 0.001f);
        assertEquals(0.16f, CatMario.getSavePositionY(), 0.001f);
        assertEquals(700, CatMario.getLevelScore());
        // The sprite switches to flag_true one frame after the checkpoint is saved.
        driver.frames(1);
        assertShows("flag_true", flag);

        // The timer is changed and the cat walks back over the flag; the stored time stays 287, so
        // the flag saves only once.
        Hud.worldTimer = 200;
        walk("leftImg", 90, () -> cat.body.getPosition().x < 7.6f);
        assertEquals(287, CatMario.getTime());

        // Just left of the WinLevel at 12.00, the cat has not won until it walks into it.
        driver.putCat(11.9f, 0.22f);
        assertFalse(cat.isWin());
        walk("rightImg", 30, cat::isWin);
    }

    // The HorizontalSeal trap at x 11.20 of level 1
    @Test
    public void aSealShootsOutAtTheCat() {
        play(1);
        driver.putCat(11.0f, 0.22f);
        walk("rightImg", 30, () -> driver.spawned("enemiesSpawn", SealHorizontalEnemy.class).size == 1);
        Enemy seal = driver.spawned("enemiesSpawn", SealHorizontalEnemy.class).first();
        float x = seal.body.getPosition().x;
        // The seal appears near 11.36, within 0.1, a little past the trap at 11.20.
        assertEquals(11.36f, x, 0.1f);
        driver.framesUntil(20, cat::isDead);
        // The seal that struck is gone, and its body has left the world
        assertTrue(seal.destroyed);
        // Its body has no fixtures left.
        assertEquals(0, seal.body.getFixtureList().size);
    }

    // Level 2: MovingPlatformBoth over the gap at x 4.96 to 5.92, MovingPlatformUp at x 11.04
    // beside the wall at 11.52 that is 1.12 high
    @Test
    public void platformsMoveAndCarryTheCat() {
        play(2);
        MovingPlatformBoth both = trap(MovingPlatformBoth.class);
        // Dropped from 0.6 over the platform's centre, the cat lands on it.
        driver.putCat(both.body.getPosition().x, 0.6f);
        float x = cat.body.getPosition().x, platformX = both.body.getPosition().x;
        driver.frames(60);
        float moved = both.body.getPosition().x - platformX;
        // The platform moved more than 0.3 in 60 frames and the cat moved by the same amount
        // within 0.02, so the platform carried it.
        assertTrue(Math.abs(moved) > 0.3f);
        assertEquals(x + moved, cat.body.getPosition().x, 0.02f);
        assertShows("ground2", both);

        MovingPlatformUp up = trap(MovingPlatformUp.class);
        driver.putCat(up.body.getPosition().x, up.body.getPosition().y + 0.2f);
        // Riding until above 1.25 takes the cat higher than the wall's top at 1.12.
        driver.framesUntil(200, () -> cat.body.getPosition().y > 1.25f);
        walk("rightImg", 60, () -> cat.body.getPosition().x > 11.6f);
        // Walking right past 11.6 leaves the cat at 1.18, on top of the wall, not fallen beside
        // it.
        assertEquals(1.18f, cat.body.getPosition().y, 0.01f);
        assertShows("ground2", up);
        assertFalse(cat.isDead());
    }

    // Level 2: the DownPlatform high over x 9.44 to 9.92 and the CloudEvil at x 6.40, 0.96 up
    @Test
    public void aPlatformFallsOnTheCatAndACloudStrikesIt() {
        play(2);
        DownPlatform platform = trap(DownPlatform.class);
        // Grown first, the cat only shrinks when the platform hits it, which the test sees as
        // isBig turning false while it stays alive.
        cat.grow();
        driver.putCat(9.2f, 0.32f);
        // A negative y velocity means the platform has started to fall.
        walk("rightImg", 30, () -> platform.body.getLinearVelocity().y < 0);
        driver.framesUntil(30, () -> !cat.isBig());
        assertTrue(platform.body.getPosition().y < 0.7f);
        assertFalse(cat.isDead());

        CloudEvil cloud = trap(CloudEvil.class);
        // From 6.64 a jump reaches the cloud at 6.40, 0.96 up; the sprite changes to cloud_evil
        // one frame after the cat dies.
        driver.putCat(6.64f, 0.22f);
        assertShows("cloud", cloud);
        driver.tap("jumpImg");
        driver.framesUntil(30, cat::isDead);
        driver.frames(1);
        assertShows("cloud_evil", cloud);
    }

    // Level 3: FallingBigCircleEnemy high over x 11.36, FallingCircleEnemies over 6.72 to 7.20
    // and the VerticalSeal in the gap at x 7.68 to 8.16
    @Test
    public void fallingTrapsDropTheirEnemiesAndASealJumpsFromTheGap() {
        play(3);
        driver.putCat(11.2f, 0.22f);
        walk("rightImg", 30, () -> driver.spawned("enemiesSpawn", BigCircleEnemy.class).size == 1);
        // The big enemy appears high up, near y 2.0.
        assertEquals(2.0f, driver.spawned("enemiesSpawn", BigCircleEnemy.class).first().body.getPosition().y, 0.1f);

        driver.putCat(6.5f, 0.22f);
        walk("rightImg", 30, () -> driver.spawned("enemiesSpawn", CircleEnemy.class).size > 0);
        // Three more frames let all of the falling enemies spawn before they are counted.
        driver.frames(3);
        Array<CircleEnemy> dropped = driver.spawned("enemiesSpawn", CircleEnemy.class);
        assertEquals(3, dropped.size);
        for (int i = 0; i < 3; i++)
            assertEquals(6.72f + i * 0.16f, dropped.get(i).body.getPosition().x, 0.01f);
        float y = dropped.get(0).body.getPosition().y;
        driver.frames(30);
        // In 30 frames the first one dropped more than 0.2.
        assertTrue(dropped.get(0).body.getPosition().y < y - 0.2f);

        driver.putCat(7.5f, 0.22f);
        // Jumping while holding right from 7.5 carries the cat over the gap from 7.68, which sets
        // off the seal.
        driver.tap("jumpImg");
        driver.press("rightImg");
        driver.framesUntil(40, () -> driver.spawned("enemiesSpawn", SealVerticalEnemy.class).size == 1);
        driver.release("rightImg");
        Enemy seal = driver.spawned("enemiesSpawn", SealVerticalEnemy.class).first();
        assertTrue(cat.body.getPosition().x > 7.68f);
        driver.framesUntil(10, cat::isDead);
        // When the cat dies the seal is above 0.6, so it has leapt up out of the gap.
        assertTrue(seal.body.getPosition().y > 0.6f);
    }

    // Level 3: the InfinityAmanita at x 9.92 on the ground
    @Test
    public void theAmanitaFountainKeepsSpawning() {
        play(3);
        driver.putCat(9.7f, 0.22f);
        walk("rightImg", 30, () -> driver.spawned("items", MushroomAmanita.class).size == 1);
        // Moved to 3.5, far from the fountain, the cat cannot touch it; within 80 frames at least
        // three amanitas exist and none has killed the cat.
        driver.putCat(3.5f, 0.22f);
        driver.frames(80);
        assertTrue(driver.spawned("items", MushroomAmanita.class).size >= 3);
        assertFalse(cat.isDead());
    }

    // Level 3: the PipeTrap at x 5.76, 0.32 high
    @Test
    public void theTrapPipeFliesUpWithTheCatThatFellIn() {
        play(3);
        PipeTrap pipe = trap(PipeTrap.class);
        float y = pipe.body.getPosition().y;
        // 5.92 is just right of the pipe at 5.76, and 0.6 is above its top at 0.32.
        driver.putCat(5.92f, 0.6f);
        assertTrue(fallButton());
        driver.tap("fallImg");
        driver.framesUntil(60, cat::getFallPipeOk);
        driver.frames(30);
        // Within 30 frames of the cat going in, the pipe rose more than 1 above where it started.
        assertTrue(pipe.body.getPosition().y > y + 1);
        assertTrue(cat.isDead());
    }

    // Level 4: the PipeLevel at x 5.44, 0.48 high, and the Thorn at x 7.52
    @Test
    public void thePipeButtonGoesOffTheSpotAndAThornShowsAndHurts() {
        play(4);
        // Over the pipe the button shows; at 7.2, away from it, it is hidden.
        driver.putCat(5.6f, 0.9f);
        assertTrue(fallButton());
        driver.putCat(7.2f, 0.22f);
        assertFalse(fallButton());

        Thorn thorn = trap(Thorn.class);
        // The thorn has no texture until the cat sets it off; one frame after the cat dies it
        // shows thorns.
        assertNull(thorn.getTexture());
        walk("rightImg", 30, cat::isDead);
        driver.frames(1);
        assertShows("thorns", thorn);
    }

    // Level 4: the TextBlock at x 9.28, 0.80 up
    @Test
    public void theTextBlockShowsTheFinalText() {
        play(4);
        driver.putCat(9.36f, 0.22f);
        Actor screen = (Actor) GameDriver.field(driver.hud(), "pause_screen");
        assertFalse(screen.isVisible());
        // The jump from under the block strikes it; the pause screen shows within 30 frames and
        // the level music has stopped.
        driver.tap("jumpImg");
        driver.framesUntil(30, screen::isVisible);
        assertFalse(driver.level().music.isPlaying());
        driver.frames(70);
        // The describe text is the failure message, so a missing Thank you shows what the screen
        // did hold.
        assertTrue(driver.describe(), driver.describe().contains("[Thank you]"));
        driver.frames(60);
        // 60 frames later both the text table and the pause screen are hidden again.
        assertFalse(Hud.tableTextBlock.isVisible() || screen.isVisible());
        driver.frames(60);
        // By 60 frames after that, one CircleEnemy has spawned.
        assertEquals(1, driver.spawned("enemiesSpawn", CircleEnemy.class).size);
        assertFalse(cat.isDead() || cat.isWin());

        // Back at the start, away from the block, its enemies sleep; its last one comes past 11 s
        driver.putCat(3.04f, 0.22f);
        driver.frames(540);
        // Across these 540 frames exactly one BigCircleEnemy has spawned.
        assertEquals(1, driver.spawned("enemiesSpawn", BigCircleEnemy.class).size);
    }
}
