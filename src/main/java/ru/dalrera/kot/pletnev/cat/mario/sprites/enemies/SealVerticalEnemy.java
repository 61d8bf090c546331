/*
 * Drives a short-lived seal enemy that rises straight up on a kinematic Box2D body, trailing
 * smoke, and removes its body after 1.5 seconds. The constructor sets an upward velocity of 7, and
 * update pushes it into the body each step while the seal is neither destroyed nor has hit the
 * cat. draw emits smoke at the body each frame until destroyed is set. Once hitCat fires, update
 * stops writing velocity and only keeps the sprite aligned with the body.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;

public class SealVerticalEnemy extends Enemy {
    private float stateTime;
    private boolean setToDestroy;
    private boolean catHit;
    private TextureRegion region = new TextureRegion(CatMario.getAtlas().findRegion("seal"));
    private float particleTime;
    private ParticleEffect smoke;

    public SealVerticalEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        setBounds(getX(), getY(), 0.16f, 0.16f);
        smoke = CatMario.manager.get("particles/smoke");
        stateTime = 0;
        particleTime = 0;
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        // Motion is purely vertical: at 7 units per second over the 1.5-second lifetime checked in
        // update, the seal climbs about 7 × 1.5 = 10.5 world units.
        velocity.y = 7;
        velocity.x = 0;
    }

    @Override
    protected void defineEnemy() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        // A kinematic body ignores gravity and is not pushed by contacts, so it keeps whatever
        // velocity update last set.
        def.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(def);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.06f, 0.08f);
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = CatMario.ENEMY_BIT;
        fixtureDef.isSensor = false;
        body.createFixture(fixtureDef).setUserData(this);

        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);
    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed) {
            super.draw(batch);
            screen.addParticles(body.getPosition().x, body.getPosition().y, smoke, 0.2f);
        }
    }

    @Override
    public void hitByEnemy(Enemy enemy) {

    }

    @Override
    public void hitByItem(Item item) {

    }

    @Override
    public void hitCat(Enemy enemy) {
        catHit = true;
        setRegion(region);
    }

    @Override
    public void hitOnHead(Cat cat) {
        setToDestroy = true;
    }

    @Override
    public void update(float delta) {
        stateTime += delta;
        // the seal only lives for a short jump
        if (stateTime > 1.5f && !destroyed) {
            // The sprite is hidden and the body leaves the world.
            world.destroyBody(body);
            destroyed = true;
        } else
        if (destroyed || catHit) {
            if (catHit) {
                // After a cat hit no velocity is written, so the kinematic body keeps its last
                // velocity and the sprite just follows it.
                setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            }
        } else {
            body.setLinearVelocity(velocity);
            // Subtracting half the 0.16 size centres the sprite on the body; for example, a body
            // at x = 1.00 puts the sprite's left edge at 0.92.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(region);
        }
    }
}
