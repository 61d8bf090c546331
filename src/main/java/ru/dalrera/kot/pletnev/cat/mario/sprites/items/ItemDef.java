package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import com.badlogic.gdx.math.Vector2;

/**
 * An item waiting to be spawned: where it appears and which Item class GameScreen builds.
 */
public class ItemDef {
    public Vector2 position;
    public Class<?> type;

    public ItemDef(Vector2 position, Class<?> type) {
        this.position = position;
        this.type = type;
    }
}
