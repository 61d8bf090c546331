/*
 * Drives real levels frame by frame through GameDriver and checks the enemies: walking only when
 * the cat is near, turning at Object walls, stomps, side hits on a big or small cat, shells,
 * sniper shots, cannon seals, leaping seals, the flying enemy and splitting or thorny enemies.
 * play loads a level and keeps its cat; enemy finds one that the level's B2WorldCreator built from
 * the map, and spawn adds one through spawnEnemy. Positions are world units, and most waits use
 * framesUntil with a frame limit rather than a fixed count.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyDrobling;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyThorns;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.FlyCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealHorizontalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealVerticalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleSniperEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.ItemDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletLeft;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletRight;
import ru.dalrera.kot.pletnev.cat.mario.tools.B2WorldCreator;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

/** The enemies of the levels and how they meet the cat, the walls and one another. */
@RunWith(RobolectricTestRunner.class)
public class EnemiesTest {
    /**
     * Set by play; each test calls play first, and the helpers below read both fields.
     */
    private GameDriver<AndroidLauncher> driver;
    private Cat cat;

    private void play(int level) {
        driver = GameDriver.playing(level);
        cat = driver.cat();
    }

    // The level's own enemy of that class
    private <T extends Enemy> T enemy(Class<T> type) {
        // Reads the level's private creator by reflection and returns the first enemy of the class
        // in its list; throws with the class name if the map has none.
        for (Enemy enemy : ((B2WorldCreator) GameDriver.field(driver.level(), "creator")).getEnemies())
            if (type.isInstance(enemy))
                return type.cast(enemy);
        throw new AssertionError(type.getSimpleName());
    }

    private <T extends Enemy> T spawn(Class<T> type, float x, float y) {
        driver.level().spawnEnemy(new EnemyDef(new Vector2(x, y), type));
        // One frame lets the level build the requested enemy; peek then takes the last one of that
        // class in the spawned list.
        driver.frames(1);
        return driver.spawned("enemiesSpawn", type).peek();
    }

    // Drops the cat onto the enemy from a little above its head, allowing for its walk
    private void dropOn(Enemy enemy) {
        Vector2 at = enemy.body.getPosition();
        // Leads a walking enemy by 0.15 of its speed, so one walking at -0.5 gets the cat 0.075 to
        // its left; 0.3 above its centre with zero velocity lets the cat fall onto its top.
        cat.body.setTransform(at.x + enemy.velocity.x * 0.15f, at.y + 0.3f, 0);
        cat.body.setLinearVelocity(0, 0);
    }

    private float x(Enemy enemy) {
        return enemy.body.getPosition().x;
    }

    // Level 1: the CircleEnemy in the pen of Object walls at x 3.36 to 5.92, bricks at 0.80 up
    @Test
    public void enemiesWalkOnlyNearTheCatTurnAtWallsAndBigOnesBreakBricks() {
        play(1);
        CircleEnemy walker = enemy(CircleEnemy.class);
        driver.putCat(1.0f, 0.22f);
        Vector2 at = walker.body.getPosition().cpy();
        driver.frames(60);
        // Sixty frames with the cat far to the left leave the enemy exactly where it was, so it
        // waits for the cat.
        assertEquals(at, walker.body.getPosition());

        driver.putCat(3.2f, 0.22f);
        float least = at.x;
        // The least x over 180 frames shows it walked left by more than 0.2, and the final x shows
        // it came back by more than 0.2 after a wall.
        for (int i = 0; i < 180; i++, driver.frames(1))
            least = Math.min(least, x(walker));
        assertTrue(least < at.x - 0.2f);
        assertTrue(x(walker) > least + 0.2f);

        TiledMapTileLayer tiles = (TiledMapTileLayer) driver.level().getMap().getLayers().get(1);
        int score = Hud.score;
        // A small enemy dropped here leaves its brick tile in place after 30 frames; a big one
        // must empty the other tile and add 100 to the score.
        spawn(CircleEnemy.class, 3.92f, 1.1f);
        driver.frames(30);
        assertNotNull(tiles.getCell(24, 5).getTile());
        spawn(BigCircleEnemy.class, 3.51f, 1.1f);
        driver.framesUntil(30, () -> tiles.getCell(22, 5).getTile() == null);
        assertEquals(score + 100, (int) Hud.score);
    }

    // Level 1: the CircleEnemy in its pen
    @Test
    public void aStompScoresAndRemovesTheEnemy() {
        play(1);
        CircleEnemy walker = enemy(CircleEnemy.class);
        driver.frames(30);
        int score = Hud.score;
        dropOn(walker);
        driver.framesUntil(20, () -> walker.destroyed);
        // A stomp must add 250 to the score and leave the cat alive.
        assertEquals(score + 250, (int) Hud.score);
        assertFalse(cat.isDead());
    }

    // Level 1, the pen's CircleEnemy stomped: one sniper walks off to the left, another turns
    // about at the pen's left wall
    @Test
    public void snipersShootTheWayTheyFace() {
        play(1);
        CircleEnemy walker = enemy(CircleEnemy.class);
        dropOn(walker);
        driver.framesUntil(20, () -> walker.destroyed);
        driver.putCat(3.2f, 0.22f);
        spawn(TurtleSniperEnemy.class, 2.6f, 0.3f);
        spawn(TurtleSniperEnemy.class, 3.7f, 0.3f);
        // Waits until two shots exist in all; first() of each class then needs at least one per
        // direction, the left one below x 2, the right one beyond x 5.
        driver.framesUntil(140, () -> driver.spawned("items", TurtleSniperBulletLeft.class).size
                + driver.spawned("items", TurtleSniperBulletRight.class).size == 2);
        Vector2 left = driver.spawned("items", TurtleSniperBulletLeft.class).first().body.getPosition();
        Vector2 right = driver.spawned("items", TurtleSniperBulletRight.class).first().body.getPosition();
        assertTrue(left.x < 2 && right.x > 5);
        assertFalse(cat.isDead());
    }

    // Level 1: the CircleEnemy walks into a big cat, then a new one into the small cat
    @Test
    public void aTouchFromTheSideShrinksABigCatAndKillsASmallOne() {
        play(1);
        CircleEnemy walker = enemy(CircleEnemy.class);
        // Grown before the walk so the enemy meets a big cat; its touch must shrink the cat, not
        // kill it, and the enemy still dies for 250.
        cat.grow();
        driver.putCat(4.0f, 0.4f);
        int score = Hud.score;
        driver.framesUntil(120, () -> walker.destroyed);
        assertFalse(cat.isBig() || cat.isDead());
        assertEquals(score + 250, (int) Hud.score);

        // A fresh one 0.25 to the right of the now small cat must kill it within 60 frames.
        spawn(CircleEnemy.class, cat.body.getPosition().x + 0.25f, 0.3f);
        driver.framesUntil(60, cat::isDead);
    }

    // Levels 1, 3 and 4: the cat takes the first coin block's mushroom on the brick beside it,
    // then holds right into the pen's enemy, since the pen's left wall stands before the blocks
    @Test
    public void aCatGrownByTheFirstMushroomMeetsThePensEnemyBeforeAnyWall() {
        // Coin block x per level; level 2 is not in the loop, so its 0 is never read.
        float[] blocks = {3.76f, 0, 3.92f, 3.76f};
        for (int level : new int[] {1, 3, 4}) {
            play(level);
            Enemy walker = level == 3 ? enemy(CircleEnemyDrobling.class) : enemy(CircleEnemy.class);
            float block = blocks[level - 1];
            // Waits until the pen's enemy walks right and is more than 0.8 past the block before
            // the cat jumps into it.
            driver.framesUntil(300, () -> walker.velocity.x > 0 && x(walker) > block + 0.8f);
            driver.putCat(block, 0.22f);
            driver.tap("jumpImg");
            driver.framesUntil(60, () -> driver.spawned("items", Mushroom.class).size > 0);
            // 0.16 right of the block and 1.1 up sets the cat on the neighbouring brick named in
            // the comment above, where it waits to grow.
            driver.putCat(block + 0.16f, 1.1f);
            driver.framesUntil(60, cat::isBig);
            driver.press("rightImg");
            // Holding right ends only when the cat shrinks or dies, that is, when it has met the
            // enemy.
            driver.framesUntil(300, () -> !cat.isBig() || cat.isDead());
            driver.release("rightImg");
        }
    }

    // Level 1: the TurtleEnemy at x 9.60
    @Test
    public void aStompedTurtleBecomesAShellThatAKickSendsThroughOtherEnemies() {
        play(1);
        TurtleEnemy turtle = enemy(TurtleEnemy.class);
        driver.frames(10);
        dropOn(turtle);
        // Waits for the stomp to leave a standing shell; placing the cat 0.4 to its left must move
        // the shell by less than 0.01.
        driver.framesUntil(20, () -> turtle.getCurrentState() == TurtleEnemy.State.STANDING_SHELL);
        float shellX = x(turtle);
        driver.putCat(shellX - 0.4f, 0.22f);
        assertEquals(shellX, x(turtle), 0.01f);

        CircleEnemy victim = spawn(CircleEnemy.class, shellX + 0.8f, 0.3f);
        // Pressing right walks the cat into the shell and sets it moving; the CircleEnemy placed
        // 0.8 beyond must then be destroyed, with the shell more than 0.3 further right.
        driver.press("rightImg");
        driver.framesUntil(30, () -> turtle.getCurrentState() == TurtleEnemy.State.MOVING_SHELL);
        driver.release("rightImg");
        driver.framesUntil(30, () -> victim.destroyed);
        assertTrue(x(turtle) > shellX + 0.3f);
        assertFalse(cat.isDead());
    }

    // Level 2: the CannonEnemy at x 10.56
    @Test
    public void theCannonFiresSealsOnlyWhileTheCatIsNear() {
        play(2);
        // With the cat at 6.6 the cannon at 10.56 fires nothing in 150 frames; at 8.3 a seal
        // appears within 140 frames and must move left more than 0.3 in ten frames.
        driver.putCat(6.6f, 0.22f);
        driver.frames(150);
        assertEquals(0, driver.spawned("enemiesSpawn", SealHorizontalEnemy.class).size);
        driver.putCat(8.3f, 0.22f);
        driver.framesUntil(140, () -> driver.spawned("enemiesSpawn", SealHorizontalEnemy.class).size > 0);
        Enemy seal = driver.spawned("enemiesSpawn", SealHorizontalEnemy.class).first();
        float x = x(seal);
        driver.frames(10);
        assertTrue(x(seal) < x - 0.3f);
    }

    // Level 2: the SealVerticalEnemy at x 4.00 and the SealHorizontalEnemy high at x 5.12
    @Test
    public void sealsLeapOutAndAreGoneSoon() {
        play(2);
        SealVerticalEnemy up = enemy(SealVerticalEnemy.class);
        SealHorizontalEnemy across = enemy(SealHorizontalEnemy.class);
        // Within 20 frames the vertical seal rises more than 1.5 and the horizontal one moves left
        // more than 0.8; 80 frames later both are destroyed and their bodies gone from the world.
        float y = up.body.getPosition().y, x = x(across);
        driver.frames(20);
        assertTrue(up.body.getPosition().y > y + 1.5f);
        assertTrue(x(across) < x - 0.8f);
        assertFalse(up.destroyed || across.destroyed);
        driver.frames(80);
        assertTrue(up.destroyed && across.destroyed);
        Array<Body> bodies = new Array<>();
        driver.level().getWorld().getBodies(bodies);
        assertFalse(bodies.contains(up.body, true) || bodies.contains(across.body, true));
    }

    // Level 4: the FlyCircleEnemy at x 8.48
    @Test
    public void theFlyEnemyFliesUpAndDown() {
        play(4);
        FlyCircleEnemy fly = enemy(FlyCircleEnemy.class);
        driver.putCat(7.2f, 0.22f);
        // Each bound starts on the wrong side so the first sample sets both.
        float low = 9, high = 0;
        for (int i = 0; i < 240; i++, driver.frames(1)) {
            low = Math.min(low, fly.body.getPosition().y);
            high = Math.max(high, fly.body.getPosition().y);
        }
        assertTrue(low > 0.4f && high > 1.2f);
    }

    // Level 3: the CircleEnemyDrobling in its pen at x 3.52 to 5.76, stomped while it walks right,
    // and the CircleEnemyThorns at x 9.28
    @Test
    public void aDroblingSplitsWhenStompedAndAThornyOneCannotBeStomped() {
        play(3);
        CircleEnemyDrobling drobling = enemy(CircleEnemyDrobling.class);
        // Waits until it walks right so the stomp lands while it faces right, as the comment above
        // says.
        driver.framesUntil(150, () -> drobling.velocity.x > 0);
        int score = Hud.score;
        dropOn(drobling);
        // The stomp splits it rather than killing it: a new Drobling appears, the original stays,
        // the score is unchanged and the cat lives.
        driver.framesUntil(20, () -> driver.spawned("enemiesSpawn", CircleEnemyDrobling.class).size > 0);
        assertFalse(drobling.destroyed || cat.isDead());
        assertEquals(score, (int) Hud.score);

        driver.putCat(3.5f, 0.22f);
        // A mushroom dropped 0.2 above the Drobling falls onto it; once the Drobling is destroyed,
        // three frames later exactly one CircleEnemy must have been spawned.
        driver.level().spawnItem(new ItemDef(drobling.body.getPosition().cpy().add(0, 0.2f), Mushroom.class));
        driver.framesUntil(30, () -> drobling.destroyed);
        driver.frames(3);
        assertEquals(1, driver.spawned("enemiesSpawn", CircleEnemy.class).size);

        CircleEnemyThorns thorny = enemy(CircleEnemyThorns.class);
        // Stomping the thorny one kills the cat and leaves the enemy and the score as they were.
        dropOn(thorny);
        driver.framesUntil(20, cat::isDead);
        assertFalse(thorny.destroyed);
        assertEquals(score, (int) Hud.score);
    }
}
