/*
 * Starts level 1 from the menu before each test, then spawns items and enemies through the level's
 * spawnItem and spawnEnemy, reading its private items and enemiesSpawn lists by reflection to see
 * what each did to the cat or an enemy. The last test compares the world creator's enemies and
 * traps, and the Box2D fixtures found in the world, with the rectangles of the map's object
 * layers.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.CoinItem;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.ItemDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletLeft;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletRight;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Trap;
import ru.dalrera.kot.pletnev.cat.mario.tools.B2WorldCreator;

/** The rules the items and the world creator carry, in a level started from the menu. */
@RunWith(RobolectricTestRunner.class)
public class ItemsAndWorldTest {
    private GameDriver<AndroidLauncher> driver;

    @Before
    public void startLevelOne() {
        driver = new GameDriver<>(AndroidLauncher.class);
        driver.tap("btStart");
        // Half a second lets the cat land, so items dropped at its position meet it on the ground.
        driver.frames(30);
    }

    @SuppressWarnings("unchecked")
    private <T> Array<T> list(String name) {
        // The element type is the caller's choice; a wrong one fails only when an element is used.
        return (Array<T>) GameDriver.field(driver.level(), name);
    }

    // Spawns the item on the body and lets the world run until it is used up
    private Item drop(Class<?> type, Vector2 where) {
        // A copy, so later changes to the vector passed in do not move the spawn point.
        driver.level().spawnItem(new ItemDef(where.cpy(), type));
        // After one frame the new item is expected at the end of items.
        driver.frames(1);
        Array<Item> items = list("items");
        Item item = items.peek();
        // Waits up to a second for the item to be used up; two more frames let its effect on the
        // cat take hold.
        driver.framesUntil(60, () -> item.destroyed);
        driver.frames(2);
        return item;
    }

    @Test
    public void eachItemActsOnTheCatItTouches() {
        // The order matters: each item's effect depends on the size the previous one left the cat
        // at.
        Cat cat = driver.cat();
        drop(CoinItem.class, cat.body.getPosition());
        // A coin neither grows nor harms the cat.
        assertFalse(cat.isBig() || cat.isDead());

        drop(Star.class, cat.body.getPosition());
        assertTrue(cat.isBig());
        drop(MushroomAmanita.class, cat.body.getPosition());
        // A poison mushroom on a big cat only shrinks it; a mushroom then grows it again.
        assertFalse(cat.isBig() || cat.isDead());
        drop(Mushroom.class, cat.body.getPosition());
        assertTrue(cat.isBig());
        drop(TurtleSniperBulletLeft.class, cat.body.getPosition());
        // A left shot on a big cat only shrinks it, so the right shot that follows meets a small
        // cat and kills it.
        assertFalse(cat.isBig() || cat.isDead());
        drop(TurtleSniperBulletRight.class, cat.body.getPosition());
        assertTrue(cat.isDead());
    }

    @Test
    public void itemsMoveAndTheSnipersShotsFlyStraight() {
        // The mushroom starts left of the cat and a little above it, so moving right is its own
        // motion and not a push.
        Vector2 start = driver.cat().body.getPosition().cpy().add(-0.6f, 0.3f);
        driver.level().spawnItem(new ItemDef(start, Mushroom.class));
        driver.frames(2);
        // The shot is spawned half a unit higher, out of the mushroom's way.
        driver.level().spawnItem(new ItemDef(start.cpy().add(0, 0.5f), TurtleSniperBulletLeft.class));
        driver.frames(30);
        Array<Item> items = list("items");
        // The mushroom is the first of items and the shot the second, as they were spawned.
        assertTrue(items.get(0).body.getPosition().x > start.x + 0.1f);
        assertTrue(items.get(1).body.getPosition().x < start.x - 0.3f);
        // The shot keeps its starting height to within 0.001 over half a second, so gravity does
        // not bend its path.
        assertEquals(start.y + 0.5f, items.get(1).body.getPosition().y, 0.001f);
    }

    @Test
    public void mushroomGrowsACircleEnemyAndAmanitaSpeedsItUp() {
        Vector2 at = driver.cat().body.getPosition().cpy().add(1.2f, 0);
        // The enemy starts 1.2 units to the cat's right; 40 frames let it land and walk.
        driver.level().spawnEnemy(new EnemyDef(at.cpy(), CircleEnemy.class));
        driver.frames(40);
        Array<Enemy> spawned = list("enemiesSpawn");
        CircleEnemy enemy = (CircleEnemy) spawned.get(0);
        // Dropped 0.05 above the enemy's centre so the item touches it rather than the ground.
        drop(MushroomAmanita.class, enemy.body.getPosition().cpy().add(0, 0.05f));
        // The poison mushroom sets the enemy's horizontal speed to exactly 3.
        assertEquals(3, enemy.velocity.x, 0);

        drop(Mushroom.class, enemy.body.getPosition().cpy().add(0, 0.05f));
        driver.frames(3);
        // A mushroom destroys the circle enemy and puts a BigCircleEnemy at the end of
        // enemiesSpawn.
        assertTrue(enemy.destroyed);
        assertTrue(spawned.peek() instanceof BigCircleEnemy);
    }

    @Test
    public void eachObjectLayerBuildsItsOwnKindAtItsMapPosition() {
        B2WorldCreator creator = (B2WorldCreator) GameDriver.field(driver.level(), "creator");
        // Class names of what the creator built, in the creator's order.
        List<String> enemies = new ArrayList<>();
        for (Enemy enemy : creator.getEnemies())
            enemies.add(enemy.getClass().getSimpleName());
        List<String> traps = new ArrayList<>();
        for (Trap trap : creator.getTraps())
            traps.add(trap.getClass().getSimpleName());

        List<String> expectedEnemies = new ArrayList<>();
        List<String> expectedTraps = new ArrayList<>();
        for (MapLayer layer : driver.level().getMap().getLayers()) {
            for (RectangleMapObject object : layer.getObjects().getByType(RectangleMapObject.class)) {
                // A layer counts as an enemy or trap layer only if the creator built at least one
                // object of the class named like it; any other layer is checked as tile bodies.
                if (enemies.contains(layer.getName()))
                    expectedEnemies.add(layer.getName());
                else if (traps.contains(layer.getName()))
                    expectedTraps.add(layer.getName());
                else
                    assertTileAt(layer.getName(), object.getRectangle());
            }
        }
        // Expected lists are built layer by layer and object by object, so equality checks the
        // count per layer and the order as well as the kinds.
        assertEquals(expectedEnemies, enemies);
        assertEquals(expectedTraps, traps);
        // Level 1's map holds no cannon for the creator to build.
        assertFalse(enemies.contains("CannonEnemy"));
    }

    // Ground, Brick and Coin rectangles become bodies of their class where the map puts them, and
    // Object rectangles ground that only enemies and items meet
    private void assertTileAt(String layer, Rectangle rect) {
        // The rectangle's centre in map pixels, divided by PPM to get world units.
        float x = (rect.x + rect.width / 2) / CatMario.PPM, y = (rect.y + rect.height / 2) / CatMario.PPM;
        List<Fixture> found = new ArrayList<>();
        // A query box of zero size finds the fixtures covering that one point.
        driver.level().getWorld().QueryAABB(found::add, x, y, x, y);
        boolean match = false;
        for (Fixture fixture : found) {
            // A fixture without user data gets an empty name, which matches no layer.
            String kind = fixture.getUserData() == null ? "" : fixture.getUserData().getClass().getSimpleName();
            // For an Object rectangle the body must be a Ground carrying OBJECT_BIT; for any other
            // layer the user data's class name must equal the layer's name.
            match |= layer.equals("Object") ? kind.equals("Ground") && fixture.getFilterData().categoryBits == CatMario.OBJECT_BIT
                    : kind.equals(layer);
        }
        assertTrue(layer + " at " + x + "," + y, match);
    }
}
