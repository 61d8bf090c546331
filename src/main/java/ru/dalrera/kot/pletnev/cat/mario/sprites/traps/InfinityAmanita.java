/*
 * Makes a static sensor that, once triggered, keeps spawning MushroomAmanita items above itself.
 * trapHit only raises the flag. update then runs a timer loop: each time the accumulated time
 * passes half a second, it plays the kick sound and spawns an item. None of the shown methods
 * clears the flag, and draw, catHit and trapEnd are empty.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.ItemDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;

public class InfinityAmanita extends Trap{

    private float stateTime;
    private boolean trapHit;

    public InfinityAmanita(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
        // Starting above 0.5 makes the first mushroom appear on the first update after trapHit
        // instead of half a second later.
        stateTime = 1;
        trapHit = false;
    }

    @Override
    public void catHit() {

    }

    @Override
    protected void defineTrap() {
        BodyDef def = new BodyDef();
        // The box is centred on the sprite's y, so it extends half the rectangle height above and
        // below that point.
        def.position.set(getX() + rect.getWidth()/2 / CatMario.PPM, getY());
        def.type = BodyDef.BodyType.StaticBody;

        body = world.createBody(def);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth()/2 / CatMario.PPM, rect.getHeight()/2 / CatMario.PPM);
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        fdef.isSensor = true;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
    }

    @Override
    public void draw(Batch batch) {

    }

    @Override
    public void trapEnd() {

    }

    @Override
    public void trapHit() {
        trapHit = true;
    }

    @Override
    public void update(float dt) {
        // once triggered, spawns a mushroom every half second
        if (trapHit) {
            if (stateTime > 0.5f) {
                CatMario.manager.get("sounds/kick.wav", Sound.class).play();
                // Each item spawns at the body's x and 16 px above the body centre.
                screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + (16 / CatMario.PPM)), MushroomAmanita.class));
                stateTime = 0;
            } else {
                // The frame that spawns does not add dt, so at dt = 1/60 the timer needs 31
                // additions (31/60 ≈ 0.517) and a mushroom comes every 32 updates.
                stateTime = stateTime + dt;
            }
        }
    }
}
