/*
 * Cloud that turns into a hazard: a static TRAP_BIT box that collides only with CAT_BIT. When
 * trapHit is called it swaps the texture to the evil cloud and immediately hurts the player
 * through catHit. Update keeps the sprite aligned to the body and applies whichever texture is
 * current each frame.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class CloudEvil extends Trap {

    private TextureRegion cloudTexture;
    private float stateTime;
    private boolean trapHit;

    public CloudEvil(GameScreen gameScreen, float x, float y, MapObject mapObject) {
        super(gameScreen, x, y, mapObject);
        cloudTexture = new TextureRegion(CatMario.getAtlas().findRegion("cloud"));
        // 48 by 32 map pixels, three tiles wide and two tall.
        setBounds(getX(), getY(), 48 / CatMario.PPM, 32 /  CatMario.PPM);
        stateTime = 0;
        trapHit = false;
    }

    @Override
    public void catHit() {
        screen.getPlayer().hitCat();
    }

    @Override
    protected void defineTrap() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX() + (rect.getWidth() / 2) / CatMario.PPM, getY() + (rect.getHeight() / 2) / CatMario.PPM);
        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth() / 2 /  CatMario.PPM, rect.getHeight() / 2 / CatMario.PPM);
        fixtureDef.filter.categoryBits = CatMario.TRAP_BIT;
        fixtureDef.filter.maskBits = CatMario.CAT_BIT;
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();

    }

    @Override
    public void draw(Batch batch) {
            super.draw(batch);
    }


    @Override
    public void trapEnd() {

    }

    @Override
    public void trapHit() {
        // A new region is fetched from the atlas on each contact, and update applies it on the
        // next frame.
        cloudTexture = new TextureRegion(CatMario.getAtlas().findRegion("cloud_evil"));
        catHit();
        trapHit = true;
    }


    @Override
    public void update(float dt) {
            // The sprite is centred horizontally on the body, and its bottom sits half the
            // rectangle height below the body centre.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - rect.getHeight() / 2 / CatMario.PPM);
            setRegion(cloudTexture);
    }
}
