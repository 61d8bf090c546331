/*
 * Walks the tiled map's object layers once, all in the constructor, and turns each rectangle into
 * a game object at its place. Ground, brick, coin and wall bodies are created and not kept here,
 * while enemies and traps are collected into two lists that the getters hand out. Each kind is
 * read from its own layer through objects(), and x() and y() turn a rectangle's corner into world
 * units by dividing by CatMario.PPM.
 */
package ru.dalrera.kot.pletnev.cat.mario.tools;

import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CannonEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyDrobling;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyThorns;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.FlyCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealHorizontalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealVerticalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleSniperEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.map.Brick;
import ru.dalrera.kot.pletnev.cat.mario.sprites.map.Coin;
import ru.dalrera.kot.pletnev.cat.mario.sprites.map.Ground;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.BrokenBrick;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.CloudEvil;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.DownPlatform;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.FallingBigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.FallingCircleEnemies;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Flag;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.HorizontalSeal;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.InfinityAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.InvisBlock;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.MovingPlatformBoth;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.MovingPlatformUp;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.PipeLevel;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.PipeTrap;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.TextBlock;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Thorn;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Trap;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.VerticalSeal;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.WinLevel;

/**
 * Builds the level's bodies from the map. Each kind of object has its own object layer, named
 * after its class; a map without that layer has none of them. Rectangles are in map pixels and
 * become world units through CatMario.PPM.
 */
public class B2WorldCreator {
    /**
     * Read only by objects(); it is set first in the constructor because every loop below goes
     * through it.
     */
    private TiledMap map;
    /**
     * Filled in the constructor with every enemy placed on the map, in the loop order below and,
     * within a layer, in the layer's object order.
     */
    private Array<Enemy> enemies;
    /**
     * Filled the same way for traps; getTraps returns this array itself, so changes made through
     * it show here too.
     */
    private Array<Trap> traps;

    /**
     * The order of the loops fixes the order bodies are added to the world and entries appear in
     * the lists: tiles, then walls, then enemies, then traps.
     */
    public B2WorldCreator(GameScreen screen) {
        map = screen.getMap();
        enemies = new Array<Enemy>();
        traps = new Array<Trap>();

        // Tiles of the map
        for (RectangleMapObject object : objects("Ground"))
            new Ground(screen, object);
        // Like Ground, these receive the whole map object rather than a converted point.
        for (RectangleMapObject object : objects("Brick"))
            new Brick(screen, object);
        for (RectangleMapObject object : objects("Coin"))
            new Coin(screen, object);
        // Walls that turn enemies and items around and let the cat through
        for (RectangleMapObject object : objects("Object"))
            new Ground(screen, object).setCategoryFilter(CatMario.OBJECT_BIT);

        // Enemies, placed at the rectangle's lower left corner
        for (RectangleMapObject object : objects("CircleEnemy"))
            enemies.add(new CircleEnemy(screen, x(object), y(object)));
        // Each enemy constructor gets the same lower-left point; when a layer is missing its loop
        // runs zero times and no error is raised.
        for (RectangleMapObject object : objects("CircleEnemyDrobling"))
            enemies.add(new CircleEnemyDrobling(screen, x(object), y(object)));
        for (RectangleMapObject object : objects("CircleEnemyThorns"))
            enemies.add(new CircleEnemyThorns(screen, x(object), y(object)));
        for (RectangleMapObject object : objects("BigCircleEnemy"))
            enemies.add(new BigCircleEnemy(screen, x(object), y(object)));
        for (RectangleMapObject object : objects("FlyCircleEnemy"))
            enemies.add(new FlyCircleEnemy(screen, x(object), y(object)));
        for (RectangleMapObject object : objects("CannonEnemy"))
            enemies.add(new CannonEnemy(screen, x(object), y(object)));
        for (RectangleMapObject object : objects("SealHorizontalEnemy"))
            enemies.add(new SealHorizontalEnemy(screen, x(object), y(object)));
        for (RectangleMapObject object : objects("SealVerticalEnemy"))
            enemies.add(new SealVerticalEnemy(screen, x(object), y(object)));
        for (RectangleMapObject object : objects("TurtleEnemy"))
            enemies.add(new TurtleEnemy(screen, x(object), y(object)));
        for (RectangleMapObject object : objects("TurtleSniperEnemy"))
            enemies.add(new TurtleSniperEnemy(screen, x(object), y(object)));

        // Traps, which also read their own rectangle
        for (RectangleMapObject object : objects("BrokenBrick"))
            traps.add(new BrokenBrick(screen, x(object), y(object), object));
        // Traps get both the converted corner and the raw object, whose rectangle is still in map
        // pixels, not world units.
        for (RectangleMapObject object : objects("CloudEvil"))
            traps.add(new CloudEvil(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("DownPlatform"))
            traps.add(new DownPlatform(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("FallingBigCircleEnemy"))
            traps.add(new FallingBigCircleEnemy(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("FallingCircleEnemies"))
            traps.add(new FallingCircleEnemies(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("Flag"))
            traps.add(new Flag(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("HorizontalSeal"))
            traps.add(new HorizontalSeal(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("InfinityAmanita"))
            traps.add(new InfinityAmanita(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("InvisBlock"))
            traps.add(new InvisBlock(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("MovingPlatformBoth"))
            traps.add(new MovingPlatformBoth(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("MovingPlatformUp"))
            traps.add(new MovingPlatformUp(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("PipeLevel"))
            traps.add(new PipeLevel(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("PipeTrap"))
            traps.add(new PipeTrap(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("TextBlock"))
            traps.add(new TextBlock(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("Thorn"))
            traps.add(new Thorn(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("VerticalSeal"))
            traps.add(new VerticalSeal(screen, x(object), y(object), object));
        for (RectangleMapObject object : objects("WinLevel"))
            traps.add(new WinLevel(screen, x(object), y(object), object));
    }

    // The rectangles of the layer with this name, none when the map has no such layer
    private Array<RectangleMapObject> objects(String layerName) {
        // MapLayers.get by name gives null when no layer has that name, which the next check turns
        // into an empty array.
        MapLayer layer = map.getLayers().get(layerName);
        if (layer == null)
            return new Array<RectangleMapObject>();
        // Only RectangleMapObject entries are taken; any other object shape drawn in the layer is
        // ignored.
        return layer.getObjects().getByType(RectangleMapObject.class);
    }

    /**
     * Map pixels to world units; with a PPM of 100, for example, a rectangle at x 960 would give
     * 9.60.
     */
    private static float x(RectangleMapObject object) {
        Rectangle rect = object.getRectangle();
        return rect.getX() / CatMario.PPM;
    }

    /**
     * Same conversion for the rectangle's y, so together with x() it gives the rectangle's corner
     * at its smallest x and y.
     */
    private static float y(RectangleMapObject object) {
        Rectangle rect = object.getRectangle();
        return rect.getY() / CatMario.PPM;
    }

    /**
     * Returns the live list the constructor filled, not a copy.
     */
    public Array<Enemy> getEnemies() {
        return enemies;
    }

    public Array<Trap> getTraps() {
        return traps;
    }
}
