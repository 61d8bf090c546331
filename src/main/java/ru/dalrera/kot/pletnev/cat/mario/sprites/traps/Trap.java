package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

/**
 * Base for map traps. Subclasses build the body in defineTrap, and every body starts inactive.
 */
public abstract class Trap extends Sprite {
    protected World world; // мир
    protected TiledMap map; // map
    public Body body; // тело ловушки
    public Rectangle rect; // форма ловушки
    protected GameScreen screen; // ссылка на экран игры

    // конструктор
    public Trap(GameScreen screen ,float x, float y, MapObject object) {
        this.world = screen.getWorld();
        this.screen = screen;
        this.map = screen.getMap();

        rect = ((RectangleMapObject) object).getRectangle();

        setPosition(x, y); // установить положение ловушки
        // This runs inside the super constructor, before subclass fields are initialised. State
        // set there survives only in fields without initialisers.
        defineTrap();
        // An inactive body reports no contacts until it is activated.
        body.setActive(false); // выключить ловушку
    }

    // ловушка сработала - нанести урон коту
    public abstract void catHit();

    // создание тела для ловушки
    protected abstract void defineTrap();

    // получить клетку в которой находится ловушка
    public TiledMapTileLayer.Cell getCell(){
        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get(1);
        // This uses layer 1 with 16 px tiles: a body at x 0.40 is 40 px, which is cell column 2.
        return layer.getCell((int) ((body.getPosition().x * CatMario.PPM) / 16), (int) ((body.getPosition().y * CatMario.PPM) / 16));
    }

    // ловушка больше не активна
    public abstract void trapEnd();

    // ловушка сработала
    public abstract void trapHit();

    // обновление ловушки
    public abstract void update(float dt);
}
