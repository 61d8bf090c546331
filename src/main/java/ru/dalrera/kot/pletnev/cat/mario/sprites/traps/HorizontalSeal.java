/*
 * Sets up a trap that releases one SealHorizontalEnemy at the right edge of its map rectangle.
 * defineTrap builds a 16 x 16 px kinematic sensor that is matched only against CAT_BIT, and it
 * marks the body inactive. catHit forwards to the player's hitCat, and trapHit raises the flag and
 * spawns the enemy. draw destroys the body once the flag is up and then clears the flag, so the
 * sensor exists for a single trigger.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealHorizontalEnemy;

public class HorizontalSeal extends Trap{

    private float stateTime;
    private boolean trapHit;

    public HorizontalSeal(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
        setBounds(getX(), getY(), 16 / CatMario.PPM,
                16 / CatMario.PPM);

        stateTime = 0;
        trapHit = false;
    }

    @Override
    public void catHit() {
        screen.getPlayer().hitCat();
    }

    @Override
    protected void defineTrap() {
        BodyDef def = new BodyDef();
        // The body centre is the rectangle centre, with both offsets divided by PPM.
        def.position.set(getX() + rect.getWidth()/2 / CatMario.PPM, getY() + rect.getHeight()/2 / CatMario.PPM);
        def.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(def);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth()/2 / CatMario.PPM, rect.getHeight()/2 / CatMario.PPM);
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        fdef.isSensor = true;
        fdef.shape = shape;

        // Box2D leaves an inactive body out of collision detection, so this sensor produces no
        // contacts while it stays inactive.
        body.setActive(false);
        body.createFixture(fdef).setUserData(this);
    }

    @Override
    public void draw(Batch batch) {
        if (trapHit) {
            if (body != null) {
                world.destroyBody(body);
                body.setUserData(null);
                trapHit = false;
            }
        }
    }

    @Override
    public void trapEnd() {

    }

    @Override
    public void trapHit() {
        trapHit = true;
        // The enemy appears at x = (rect x + rect width) / PPM, on the rectangle's right edge, at
        // the height of the body centre; for a rectangle at 320 px with width 16 px, that is 336
        // px.
        screen.spawnEnemy(new EnemyDef(new Vector2((rect.getX() + rect.getWidth()) / CatMario.PPM, body.getPosition().y), SealHorizontalEnemy.class));
    }

    @Override
    public void update(float dt) {
        if (trapHit) {
            // The sprite moves only between trapHit and the next draw, while the body still
            // exists.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y);
        }
    }
}
