/*
 * Builds a 48 px wide kinematic platform that rides up and down inside its map rectangle and gives
 * a riding cat a vertical push at each turn. The constructor chooses a texture by level, and
 * defineTrap makes a solid 48 x 16 px box that collides with the cat and items. update drives the
 * vertical velocity and flips the up flag at the two turning points, and draw tiles three 16 px
 * squares at the body's x. catHit and trapHit set trapHit, trapEnd clears it, and the flag decides
 * whether a turn applies an impulse.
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

public class MovingPlatformUp extends Trap{

    private boolean up;
    private TextureRegion platformTexture;
    private float width;
    private float stateTime;
    private boolean trapHit;

    public MovingPlatformUp(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
        width = 48;

        // Level choice works as on the horizontal platform: levels 1, 2 and 3 each have a region,
        // and anything else uses the brick.
        platformTexture = CatMario.getLevelChoice() == 1 ? new TextureRegion(CatMario.getAtlas().findRegion("particle_brick")) :
                CatMario.getLevelChoice() == 2 ? new TextureRegion(CatMario.getAtlas().findRegion("ground2")) :
                        CatMario.getLevelChoice() == 3 ? new TextureRegion(CatMario.getAtlas().findRegion("ground3")) :
                new TextureRegion(CatMario.getAtlas().findRegion("particle_brick"));

        setRegion(platformTexture);
        stateTime = 0;
        trapHit = false;
    }

    @Override
    public void catHit() {
        trapHit = true;
    }

    @Override
    protected void defineTrap() {
        BodyDef def = new BodyDef();
        def.position.set(getX() + 24 / CatMario.PPM, getY() + (16 / 2) / CatMario.PPM);
        def.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(def);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // Both half extents are fixed, so the map rectangle's size only sets the range of travel.
        shape.setAsBox(24 / CatMario.PPM, (16 / 2) / CatMario.PPM);
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        // Unlike the horizontal platform, ENEMY_BIT is not included.
        fdef.filter.maskBits = CatMario.CAT_BIT | CatMario.ITEM_BIT;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
    }

    @Override
    public void draw(Batch batch) {
        for (int i = 0; i < 3; i++) {
            // The sprite y used here is copied from the body centre in update, so the tiles follow
            // the vertical motion with an 8 px downward offset that lines them up with the box.
            batch.draw(platformTexture, i * (16 / CatMario.PPM) + (body.getPosition().x - 24 / CatMario.PPM), getY() - (16 / 2 / CatMario.PPM),
                    16 / CatMario.PPM, 16 / CatMario.PPM);
        }
    }

    @Override
    public void trapEnd() {
        trapHit = false;
    }

    @Override
    public void trapHit() {
        trapHit = true;
    }

    @Override
    public void update(float dt) {
        stateTime += dt;
        setPosition(body.getPosition().x, body.getPosition().y);
        setRegion(platformTexture);

        // moves up and down; at each turn a standing cat gets a push
        if (body.getPosition().y <= rect.getY() + (rect.getHeight() / CatMario.PPM) && !up) {
            // The platform moves down at 0.6 world units per second until it reaches the lower
            // turning point.
            body.setLinearVelocity(0, -0.6f);
            // The lower turning point lies 4 px below the rectangle's y, so the body centre
            // overshoots the rectangle's bottom by 4 px; for y = 64 px it turns at 60 px.
            if (body.getPosition().y <= ((rect.getY() - 4) / CatMario.PPM)) {
                up = true;
                if (trapHit) {
                    // Turning to go up pushes the player by +0.75 on y, and the mirrored turn at
                    // the top pushes by -0.75.
                    screen.getPlayer().body.applyLinearImpulse(0f, 0.75f, 0, 0, true);
                }
            }
        } else {
            body.setLinearVelocity(0, 0.6f);
            // The upper turning point lies 4 px above the rectangle's top edge; for y = 64 px and
            // height 48 px, the centre turns at 116 px.
            if (body.getPosition().y >= ((rect.getY() + rect.getHeight() + 4) / CatMario.PPM)) {
                up = false;
                if (trapHit) {
                    screen.getPlayer().body.applyLinearImpulse(0f, -0.75f, 0, 0, true);
                }
            }
        }
    }
}
