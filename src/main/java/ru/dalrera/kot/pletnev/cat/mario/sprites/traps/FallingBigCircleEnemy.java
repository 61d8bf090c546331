/*
 * Invisible trigger that drops big circle enemies when the cat walks under it. The kinematic body
 * holds only a tall TRAP_BIT sensor below its position. trapHit spawns one BigCircleEnemy per 32
 * pixels of rectangle width above the body and sets a flag. The next draw call then removes the
 * body from the world, so no further contacts reach it. catHit does nothing.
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
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;

public class FallingBigCircleEnemy extends Trap {

    private float stateTime;
    private boolean trapHit;

    public FallingBigCircleEnemy(GameScreen gameScreen, float x, float y, MapObject mapObject) {
        super(gameScreen, x, y, mapObject);
        stateTime = 0;
        trapHit = false;
    }

    @Override
    public void catHit() {

    }

    @Override
    protected void defineTrap() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set( getX() + (rect.getWidth() / 2) / CatMario.PPM, getY() + 8 / CatMario.PPM);
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);


        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();

        FixtureDef fixtureDef2 = new FixtureDef();
        // Same sensor shape as DownPlatform's: 20 rectangle heights tall, with its top half a
        // height above the body centre.
        shape.setAsBox(rect.getWidth() / 2 /  CatMario.PPM, rect.getHeight() * 10/ CatMario.PPM, new Vector2(0, - rect.getHeight() * 9.5f / CatMario.PPM), 0);
        fixtureDef2.filter.categoryBits = CatMario.TRAP_BIT;
        fixtureDef2.filter.maskBits = CatMario.CAT_BIT;
        fixtureDef2.isSensor = true;
        fixtureDef2.shape = shape;
        body.createFixture(fixtureDef2).setUserData(this);

    }

    @Override
    public void draw(Batch batch) {
    // After removal, trapHit and stateTime are reset, which also stops update from moving the
    // sprite.
    if (trapHit && body != null) {
        world.destroyBody(body);
        body.setUserData(null);
        trapHit = false;
        stateTime = 0;
    }
    }


    @Override
    public void trapEnd() {

    }

    @Override
    public void trapHit() {
        trapHit = true;
        // i is compared with a float, so a 48-pixel width (1.5) spawns two enemies, at 0 and 16
        // pixels from the rectangle's left edge.
        for (int i = 0; i < rect.getWidth() / 32; i++) {
            screen.spawnEnemy(new EnemyDef(new Vector2(rect.getX() / CatMario.PPM + i * 16 / CatMario.PPM, body.getPosition().y + 16 / CatMario.PPM), BigCircleEnemy.class));
        }
    }


    @Override
    public void update(float dt) {
        if (trapHit) {
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y);
        }
    }
}
