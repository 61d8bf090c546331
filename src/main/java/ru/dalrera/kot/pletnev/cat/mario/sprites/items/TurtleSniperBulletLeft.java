package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import com.badlogic.gdx.math.Vector2;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;

/**
 * The sniper's shot: flies straight to the left, hurts the cat, and is gone when it meets a wall
 * object or after three seconds.
 */
public class TurtleSniperBulletLeft extends Item {

    private float stateTime;

    public TurtleSniperBulletLeft(GameScreen screen, float x, float y) {
        super(screen, x, y);
        setRegion(CatMario.getAtlas().findRegion("bullet"));
        setSize(8 / CatMario.PPM, 8 / CatMario.PPM);
        body.setGravityScale(0);
        velocity = new Vector2(-1.5f, 0);
        stateTime = 0;
    }

    @Override
    public void useCat(Cat cat) {
        cat.hitCat();
        destroy();
    }

    // A shot does not turn around: it breaks on the wall
    @Override
    public void reverseVelocity(boolean x, boolean y) {
        destroy();
    }

    @Override
    public void update(float dt) {
        stateTime += dt;
        if (stateTime > 3)
            destroy();
        super.update(dt);
    }
}
