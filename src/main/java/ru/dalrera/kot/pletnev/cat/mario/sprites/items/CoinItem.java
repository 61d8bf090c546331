package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;

/**
 * Coin that jumps out of its block with a ring and is gone half a second later, or at once when
 * the cat takes it.
 */
public class CoinItem extends Item {

    private float stateTime;

    public CoinItem(GameScreen screen, float x, float y) {
        super(screen, x, y);
        setRegion(CatMario.getAtlas().findRegion("coin_item"));
        velocity = new Vector2(0, 0);
        body.applyLinearImpulse(new Vector2(0, 0.1f), body.getWorldCenter(), true);
        CatMario.manager.get("sounds/coin.wav", Sound.class).play();
        stateTime = 0;
    }

    @Override
    public void useCat(Cat cat) {
        destroy();
    }

    @Override
    public void update(float dt) {
        stateTime += dt;
        if (stateTime > 0.5f)
            destroy();
        super.update(dt);
    }
}
