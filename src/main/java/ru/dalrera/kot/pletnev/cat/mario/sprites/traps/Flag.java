/*
 * Places a checkpoint flag that hurts the cat through catHit and records a respawn point through
 * trapHit. The constructor starts with the "flag_false" atlas region and 16 x 32 px sprite bounds,
 * and defineTrap adds a static sensor that only CAT_BIT fixtures touch. The first trapHit swaps
 * the region to "flag_true" and stores the position, the Hud timer and the Hud score through
 * CatMario's setters. update copies the body position and the current region onto the sprite every
 * frame, and that copy is what makes the swapped texture appear.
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
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class Flag extends Trap {


    private float stateTime;
    private boolean trapHit;

    private TextureRegion region;


    public Flag(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
        region = new TextureRegion(CatMario.getAtlas().findRegion("flag_false"));
        setBounds(getX(), getY(), 16 / CatMario.PPM, 16 / CatMario.PPM * 2);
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
        // X is centred on the rectangle and y is the sprite's own y, so the box below, whose
        // half-height is the full rectangle height, reaches one rectangle height above and below
        // that point.
        def.position.set(getX() + rect.getWidth()/2 / CatMario.PPM, getY());
        def.type = BodyDef.BodyType.StaticBody;
        body = world.createBody(def);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth()/2 / CatMario.PPM, rect.getHeight() / CatMario.PPM);
        fdef.filter.categoryBits = CatMario.TRAP_BIT;
        fdef.filter.maskBits = CatMario.CAT_BIT;
        fdef.isSensor = true;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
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
        // checkpoint: remember position, time and score once
        if (!trapHit) {
            region = new TextureRegion(CatMario.getAtlas().findRegion("flag_true"));
            // The saved position is the rectangle's x and y in world units, not the body centre.
            CatMario.setSavePositionX(rect.getX() / CatMario.PPM);
            CatMario.setSavePositionY(rect.getY() / CatMario.PPM);

            CatMario.setTime(Hud.worldTimer);
            CatMario.setLevelScore(Hud.score);

            // The flag is set only after all four values are written, and any later trapHit leaves
            // the saved checkpoint unchanged.
            trapHit = true;
        }

    }

    @Override
    public void update(float dt) {
        // The sprite is shifted left by half its width so that it is centred on the body.
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y);
        setRegion(region);
    }


}
