/*
 * The left shot with its horizontal speed negated, so it flies right at 1.5 units a second; a wall
 * still destroys it rather than turning it.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

/**
 * The sniper's shot to the right.
 */
public class TurtleSniperBulletRight extends TurtleSniperBulletLeft {

    public TurtleSniperBulletRight(GameScreen screen, float x, float y) {
        super(screen, x, y);
        velocity.x = -velocity.x;
    }
}
