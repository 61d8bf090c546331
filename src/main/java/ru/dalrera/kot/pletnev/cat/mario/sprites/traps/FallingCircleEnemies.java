/*
 * Turns a rectangle from the map into a one-shot trap that drops a row of CircleEnemy spawns when
 * the cat enters a tall invisible sensor under it. defineTrap builds a kinematic sensor body that
 * reacts only to CAT_BIT fixtures. trapHit raises the trapHit flag and asks the screen to spawn
 * the enemies, and update follows the body while the flag is up. draw then destroys the body and
 * clears the flag, so with no sensor left the trap has nothing to trigger it again.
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
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;

public class FallingCircleEnemies extends Trap{

    private float stateTime;
    private boolean trapHit;


    public FallingCircleEnemies(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
        stateTime = 0;
        trapHit = false;
    }

    @Override
    public void catHit() {

    }

    @Override
    protected void defineTrap() {
        BodyDef def = new BodyDef();
        // The body is centred horizontally on the rectangle and sits 8 px above the sprite's y,
        // both offsets converted to world units by dividing by PPM.
        def.position.set(getX() + rect.getWidth()/2 / CatMario.PPM, getY() + 8 / CatMario.PPM);
        def.type = BodyDef.BodyType.KinematicBody;

        body = world.createBody(def);

        FixtureDef fdef = new FixtureDef();
        // The box's half-height is ten rectangle heights and its centre is shifted down by 9.5
        // heights, so for a 16 px high rectangle it spans from 312 px below the body to 8 px above
        // it.
        PolygonShape shape = new PolygonShape();
        // tall sensor reaching far below the trap
        shape.setAsBox(rect.getWidth()/2 / CatMario.PPM, (rect.getHeight() * 10) / CatMario.PPM ,new Vector2(0, 0 - ((rect.getHeight() * 9.5f) / CatMario.PPM)) , 0);
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        fdef.isSensor = true;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
    }

    @Override
    public void draw(Batch batch) {
        // This branch runs only while the flag is set, and it clears the flag after destroying the
        // body, so it executes once per trap.
        if (trapHit) {
            if (body != null) {
                world.destroyBody(body);
                body.setUserData(null);
                trapHit = false;
                stateTime = 0;
            }
        }
    }

    @Override
    public void trapEnd() {

    }

    @Override
    public void trapHit() {
        trapHit = true;
        // One enemy is spawned per 16 px of width, compared as a float: a 48 px rectangle gives i
        // = 0, 1, 2, and a 40 px one gives 40 / 16 = 2.5, which also lets i reach 2 and spawns
        // three.
        for (int i = 0; i  < rect.getWidth() / 16; i++) {
            // Each enemy starts at the rectangle's left edge plus i * 16 px, and 16 px above the
            // body centre.
            screen.spawnEnemy(new EnemyDef(new Vector2(rect.getX() / CatMario.PPM + (i * 16) / CatMario.PPM,  body.getPosition().y + (16 / CatMario.PPM)), CircleEnemy.class));
        }
    }

    @Override
    public void update(float dt) {
        if (trapHit) {
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y);
        }
    }
}
