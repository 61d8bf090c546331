package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.math.Vector2;

/**
 * An enemy waiting to be spawned: where it appears and which Enemy class GameScreen builds.
 */
public class EnemyDef {
    public Vector2 position;
    public Class<?> type;

    public EnemyDef(Vector2 position, Class<?> type) {
        this.position = position;
        this.type = type;
    }
}
