/*
 * Brick trap that cracks under the cat and then breaks away. A contact calls trapHit, which only
 * sets a flag. Update then swaps to the cracked texture and plays a bump sound once, and counts
 * frame time up to 1.35 seconds. After that it destroys the body, plays the break sound and
 * particles, and stops drawing. Textures and particles depend on the level choice, with unknown
 * levels using the level-1 set; catHit also plays the break effect and hurts the player.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class BrokenBrick extends Trap {
    private TextureRegion region;
    private TextureRegion regionNoDestroy, regionDestroy;
    private float stateTime;
    /**
     * trapHit marks a contact, destroyedStart makes the crack step run once, and destroyed marks
     * the body as removed.
     */
    private boolean trapHit, destroyed, destroyedStart;
    private ParticleEffect brickDestroy;

    public BrokenBrick(GameScreen gameScreen, float x, float y, MapObject mapObject) {
        super(gameScreen, x, y, mapObject);

        if (CatMario.getLevelChoice() == 1) {
            brickDestroy = CatMario.manager.get("particles/brick_destroy");
            regionNoDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick"));
            regionDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick2"));
        } else if (CatMario.getLevelChoice() == 2) {
            brickDestroy = CatMario.manager.get("particles/brick_night_destroy");
            regionNoDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick21"));
            regionDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick22"));
        } else if (CatMario.getLevelChoice() == 3) {
            brickDestroy = CatMario.manager.get("particles/brick_day_destroy");
            regionNoDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick31"));
            regionDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick32"));
        } else {
            brickDestroy = CatMario.manager.get("particles/brick_destroy");
            regionNoDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick"));
            regionDestroy = new TextureRegion(CatMario.getAtlas().findRegion("broken_brick2"));
        }

        region = regionNoDestroy;

        // One tile, 16 map pixels square, in world units.
        setBounds(getX(), getY(), 16 / CatMario.PPM, 16 /  CatMario.PPM);
        stateTime = 0;
        trapHit = false;
        destroyed = false;
        destroyedStart = false;
    }

    private void groundHit() {
        CatMario.manager.get("sounds/brickDestroy.wav", Sound.class).play();
        // Particles appear one tile right of the rectangle's left edge, at the sprite's bottom.
        screen.addParticles(rect.getX() / CatMario.PPM + 16 / CatMario.PPM, getY(), brickDestroy, 0.1f);
    }

    @Override
    public void catHit() {
        groundHit();
        screen.getPlayer().hitCat();
    }

    @Override
    protected void defineTrap() {
        BodyDef bodyDef = new BodyDef();
        // Centred horizontally on the rectangle and 8 pixels, half a tile, above the given y.
        bodyDef.position.set(getX() + (rect.getWidth() / 2) / CatMario.PPM, getY() + 8 / CatMario.PPM);
        bodyDef.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(bodyDef);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth() / 2 /  CatMario.PPM, rect.getHeight() / 2 / CatMario.PPM);
        // TRAP_BIT colliding only with CAT_BIT, the same pair the other traps use for
        // their triggers.
        fixtureDef.filter.categoryBits = CatMario.TRAP_BIT;
        fixtureDef.filter.maskBits = CatMario.CAT_BIT;
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();

    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed) {
            super.draw(batch);
        }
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
        // Position sync stops once destroyed, because the body has been removed from the world and
        // must not be read.
        if (!destroyed) {
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - rect.getHeight() / 2 / CatMario.PPM);
            setRegion(region);
        }

        // After being hit the brick cracks and breaks once 1.35 seconds have passed
        if (trapHit && stateTime < 1.35f) {
            if (!destroyedStart) {
                destroyedStart = true;
                CatMario.manager.get("sounds/bump.wav", Sound.class).play();
                region = regionDestroy;
            }
            stateTime += dt;
        } else {
            // Requiring stateTime above 1.35 keeps an untouched brick (trapHit false, stateTime 0)
            // from breaking, and the destroyed flag makes the removal happen once.
            if (!destroyed && stateTime > 1.35f) {
                destroyed = true;
                world.destroyBody(body);
                groundHit();
            }
        }
    }
}
