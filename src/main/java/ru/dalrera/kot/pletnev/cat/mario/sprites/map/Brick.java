/*
 * Breakable map block whose static body comes from InteractiveTileObject. Its fixture carries this
 * object as user data, so collision code can reach onHeadHit. On a head hit it spawns the level's
 * break particles at the body centre, plays the break sound and adds 100 points. It then moves the
 * fixture to DESTROYED_BIT and empties the tile cell under the body.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.map;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.maps.MapObject;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class Brick extends InteractiveTileObject {

    private ParticleEffect brickDestroy;

    public Brick(GameScreen gameScreen, MapObject mapObject) {
        super(gameScreen, mapObject);
        fixture.setUserData(this);
        // onHeadHit switches it to DESTROYED_BIT once destroyed.
        setCategoryFilter(CatMario.BRICK_BIT);
        // Level choices other than 1, 2 or 3 reuse the level-1 particle effect.
        if (CatMario.getLevelChoice() == 1) {
            brickDestroy = CatMario.manager.get("particles/brick_destroy");
        } else if (CatMario.getLevelChoice() == 2) {
            brickDestroy = CatMario.manager.get("particles/brick_night_destroy");
        } else if (CatMario.getLevelChoice() == 3) {
            brickDestroy = CatMario.manager.get("particles/brick_day_destroy");
        } else {
            brickDestroy = CatMario.manager.get("particles/brick_destroy");
        }
    }

    @Override
    public void onHeadHit() {

        Gdx.app.log("mLog", "Brick Collision");
        screen.addParticles(body.getPosition().x, body.getPosition().y, brickDestroy, 0.1f);
        CatMario.manager.get("sounds/brickDestroy.wav", Sound.class).play();
        Hud.addScore(100);
        // Destroyed bricks no longer collide
        setCategoryFilter(CatMario.DESTROYED_BIT);
        getCell().setTile(null);
    }
}
