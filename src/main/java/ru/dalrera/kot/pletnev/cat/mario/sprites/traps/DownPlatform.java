/*
 * Row of tiles that drops when the cat walks beneath it. A kinematic body carries a solid
 * PLATFORM_BIT box for enemies, items and the cat's head, plus a tall sensor hanging below it. A
 * sensor contact calls trapHit, which sets a downward velocity of 4.5 units per second. While
 * falling, draw renders one tile per 16 pixels of width and checks the body height. Once the body
 * drops below a threshold, or on catHit, groundHit sets trapHit, which ends drawing and syncing,
 * and emits sound and particles per tile.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class DownPlatform extends Trap {

    private TextureRegion platformTexture;
    private float stateTime;
    /**
     * Set only by groundHit; once true, the platform is no longer drawn and update stops syncing.
     */
    private boolean trapHit;
    private ParticleEffect brickDestroy;

    public DownPlatform(GameScreen gameScreen, float x, float y, MapObject mapObject) {
        super(gameScreen, x, y, mapObject);

        if (CatMario.getLevelChoice() == 1) {
            brickDestroy = CatMario.manager.get("particles/brick_destroy");
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("particle_brick"));
         } else if (CatMario.getLevelChoice() == 2) {
            brickDestroy = CatMario.manager.get("particles/brick_night_destroy");
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("ground2"));
        } else if (CatMario.getLevelChoice() == 3) {
            brickDestroy = CatMario.manager.get("particles/brick_day_destroy");
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("ground3"));
           } else {
            brickDestroy = CatMario.manager.get("particles/brick_destroy");
            platformTexture = new TextureRegion(CatMario.getAtlas().findRegion("particle_brick"));
          }

         setRegion(platformTexture);
        stateTime = 0;
        trapHit = false;
    }

    private void groundHit() {
        trapHit = true;

        // One iteration per 16-pixel tile: a 48-pixel-wide rectangle gives i = 0, 1 and 2.
        for (float i = 0; i < rect.getWidth() / 16; i++) {
            CatMario.manager.get("sounds/brickDestroy.wav", Sound.class).play();
            screen.addParticles(rect.getX() / CatMario.PPM + i * 16 / CatMario.PPM, getY(), brickDestroy, 0.1f);
        }

    }

    @Override
    public void catHit() {
        groundHit();
        screen.getPlayer().hitCat();
    }

    @Override
    protected void defineTrap() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX() + (rect.getWidth() / 2) / CatMario.PPM, getY() + 8 / CatMario.PPM);
        // Kinematic, so the velocity set in trapHit moves it at constant speed, unaffected by
        // gravity.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth() / 2 /  CatMario.PPM, rect.getHeight() / 2 / CatMario.PPM);
        fixtureDef.filter.categoryBits = CatMario.PLATFORM_BIT;
        // The trigger below uses the shared TRAP_BIT/CAT_BIT pair instead.
        fixtureDef.filter.maskBits = CatMario.ENEMY_BIT | CatMario.ITEM_BIT | CatMario.CAT_HEAD_BIT;
        fixtureDef.isSensor = false;
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);

        // Tall sensor below the platform that triggers the fall when the cat passes under it
        FixtureDef fixtureDef2 = new FixtureDef();
        // Half-height is 10 rectangle heights and the centre is offset 9.5 heights down, so the
        // sensor reaches from half a height above the body centre to 19.5 heights below it.
        shape.setAsBox(rect.getWidth() / 2 /  CatMario.PPM, rect.getHeight() * 10/ CatMario.PPM, new Vector2(0, - rect.getHeight() * 9.5f / CatMario.PPM), 0);
        fixtureDef2.filter.categoryBits = CatMario.TRAP_BIT;
        fixtureDef2.filter.maskBits = CatMario.CAT_BIT;
        fixtureDef2.isSensor = true;
        fixtureDef2.shape = shape;
        body.createFixture(fixtureDef2).setUserData(this);
        shape.dispose();

    }

    @Override
    public void draw(Batch batch) {
        if (!trapHit) {
            for (float i = 0; i < rect.getWidth() / 16; i++) {
                // The horizontal position comes from the map rectangle, while y comes from the
                // sprite, which update keeps at the body centre, so the tiles follow the fall.
                batch.draw(platformTexture, rect.getX() / CatMario.PPM + i * 16 / CatMario.PPM, getY() - 8 / CatMario.PPM, 16 / CatMario.PPM, 16 / CatMario.PPM);
            }

            // Example: for a 16-pixel-tall rectangle the threshold is (16 - 8) / PPM, 8 pixels
            // above the world origin.
            if (body.getFixtureList().get(0).getBody().getPosition().y < (16 - rect.getHeight() / 2) / CatMario.PPM) {
                groundHit();
            }
        }
    }


    @Override
    public void trapEnd() {

    }

    @Override
    public void trapHit() {
        body.setLinearVelocity(0, - 4.5f);
    }


    @Override
    public void update(float dt) {
        if (!trapHit) {
            setPosition(body.getPosition().x, body.getPosition().y);
            setRegion(platformTexture);
        }
    }
}
