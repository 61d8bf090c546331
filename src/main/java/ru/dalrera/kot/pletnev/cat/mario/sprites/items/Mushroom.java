/*
 * Item that walks along and, when the cat touches it, grows the cat and then removes itself.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import com.badlogic.gdx.math.Vector2;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;

/**
 * Walks to the right and makes the cat big.
 */
public class Mushroom extends Item {

    public Mushroom(GameScreen screen, float x, float y) {
        super(screen, x, y);
        setRegion(CatMario.getAtlas().findRegion("mushroom"));
        // Item.update reapplies this x speed every step, so it keeps moving right at 0.7 units a
        // second until a wall reverses it.
        velocity = new Vector2(0.7f, 0);
    }

    @Override
    public void useCat(Cat cat) {
        cat.grow();
        destroy();
    }
}
