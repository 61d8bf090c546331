/*
 * Solid map floor: a static body from InteractiveTileObject tagged GROUND_BIT with itself as
 * fixture user data, whose head hit does nothing.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.map;

import com.badlogic.gdx.maps.MapObject;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class Ground  extends InteractiveTileObject {

    public Ground(GameScreen gameScreen, MapObject mapObject) {
        super(gameScreen, mapObject);
        fixture.setUserData(this);
        // onHeadHit stays empty because ground reacts to nothing.
        setCategoryFilter(CatMario.GROUND_BIT);
    }

    @Override
    public void onHeadHit() {

    }
}
