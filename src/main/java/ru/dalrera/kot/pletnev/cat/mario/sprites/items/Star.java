/*
 * Item that moves right faster than the mushrooms, takes a small jump whenever its vertical speed
 * is zero, and grows the cat on touch.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import com.badlogic.gdx.math.Vector2;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;

/**
 * Bounces along to the right, jumping each time it lands, and makes the cat big.
 */
public class Star extends Item {

    public Star(GameScreen screen, float x, float y) {
        super(screen, x, y);
        setRegion(CatMario.getAtlas().findRegion("star"));
        velocity = new Vector2(1.2f, 0);
    }

    @Override
    public void useCat(Cat cat) {
        cat.grow();
        destroy();
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // Runs after super.update so a body freed in this very update is not touched; a vertical
        // speed of exactly zero, as when resting on ground, earns another 0.05 upward impulse.
        if (!destroyed && body.getLinearVelocity().y == 0)
            body.applyLinearImpulse(new Vector2(0, 0.05f), body.getWorldCenter(), true);
    }
}
