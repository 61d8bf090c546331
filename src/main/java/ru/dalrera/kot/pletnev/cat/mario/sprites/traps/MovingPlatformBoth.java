/*
 * Builds a 48 px wide kinematic platform that patrols left and right inside its map rectangle and
 * pushes a riding cat at each turn. The constructor picks a texture by level choice, and
 * defineTrap creates a non-sensor box that collides with the cat, enemies and items. update sets
 * the velocity and flips the right flag at the two turning points, and draw tiles three 16 px
 * squares over the body. catHit and trapHit set trapHit and trapEnd clears it; that flag decides
 * whether a turn also applies an impulse to the player's body.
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

public class MovingPlatformBoth extends Trap{

    private boolean right;
    private TextureRegion platformTexture;
    private float width;
    private float stateTime;
    private boolean trapHit;

    public MovingPlatformBoth(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
        width = 48;

        // Levels 1, 2 and 3 each get their own region, and any other level value falls back to the
        // level 1 brick.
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
        // The body centre starts 24 px right of and 8 px above the sprite origin, which is the
        // centre of a 48 x 16 px box placed at that origin.
        def.position.set(getX() + 24 / CatMario.PPM, getY() + (16 / 2) / CatMario.PPM);
        def.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(def);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // The half-width is fixed at 24 px, so the platform stays 48 px wide whatever the
        // rectangle's width; only the height comes from the map.
        shape.setAsBox(24 / CatMario.PPM, rect.getHeight()/2 / CatMario.PPM);
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
    }

    @Override
    public void draw(Batch batch) {
        for (int i = 0; i < 3; i++) {
            // Tile i starts at body x - 24 px + i * 16 px, so the three tiles span the 48 px box;
            // y is the sprite's y, which update sets to the body centre, minus 8 px.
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

        // moves back and forth; at each turn a standing cat gets a push
        if (body.getPosition().x <= rect.getX() + (rect.getWidth() / CatMario.PPM) && !right) {
            // The platform moves left at 0.6 world units per second until it reaches the left
            // turning point.
            body.setLinearVelocity(-0.6f, 0);
            // Turning at rect x + 24 px keeps the box's left edge on the rectangle's left edge;
            // for a rectangle at 160 px with width 96 px, the centre turns at 184 px here and at
            // 232 px on the right.
            if (body.getPosition().x <= ((rect.getX() + 24) / CatMario.PPM)) {
                right = true;
                if (trapHit) {
                    // The impulse points in the new direction of travel, +0.75 on x when turning
                    // right and -0.75 when turning left, and is applied at world point (0, 0) with
                    // wake set to true.
                    screen.getPlayer().body.applyLinearImpulse(0.75f, 0, 0, 0, true);
                }
            }
        } else {
            body.setLinearVelocity(0.6f, 0);
            // The right turning point keeps the box's right edge on the rectangle's right edge.
            if (body.getPosition().x >= ((rect.getX() + rect.getWidth() - 24) / CatMario.PPM)) {
                right = false;
                if (trapHit) {
                    screen.getPlayer().body.applyLinearImpulse(-0.75f, 0, 0, 0, true);
                }
            }
        }
    }
}
