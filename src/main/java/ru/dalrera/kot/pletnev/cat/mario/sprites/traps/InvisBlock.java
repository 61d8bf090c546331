/*
 * Makes a hidden block that the cat's head can hit once, after which it becomes solid ground. The
 * constructor loads the "tileset_gutter" tile set into a static field shared by every instance.
 * defineTrap builds a sensor that only CAT_HEAD_BIT fixtures touch, and catHit raises the flag and
 * replaces the map cell's tile with one chosen by level. draw then rebuilds the body as a
 * non-sensor GROUND_BIT block. bdef and fdef are kept as fields because draw uses them both for
 * the rebuild and for its category test.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.traps;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class InvisBlock extends Trap {

    /**
     * Because the field is static, each new InvisBlock overwrites it with the tile set from its
     * own map.
     */
    private static TiledMapTileSet tileSet;
    /**
     * Tile id used for level 1 and for any level other than 2.
     */
    private final int BLANK_COIN1 = 28;
    /**
     * Tile id used for level 2.
     */
    private final int BLANK_COIN2 = 70;

    private float stateTime;
    private boolean trapHit;
    private Fixture fixture;

    BodyDef bdef;
    FixtureDef fdef;

    public InvisBlock(GameScreen screen, float x, float y, MapObject object) {
        super(screen, x, y, object);
        stateTime = 0;
        trapHit = false;

        tileSet = map.getTileSets().getTileSet("tileset_gutter");
    }

    @Override
    public void catHit() {
        trapHit = true;
        // Level choice 3, or any unlisted value, falls through to the level 1 tile.
        if (CatMario.getLevelChoice() == 1) {
            getCell().setTile(tileSet.getTile(BLANK_COIN1));
        } else if (CatMario.getLevelChoice() == 2) {
            getCell().setTile(tileSet.getTile(BLANK_COIN2));
        } else {
            getCell().setTile(tileSet.getTile(BLANK_COIN1));
        }

    }

    @Override
    protected void defineTrap() {
        bdef = new BodyDef();
        bdef.position.set(getX() + rect.getWidth()/2 / CatMario.PPM, getY() + rect.getHeight()/2 / CatMario.PPM);
        bdef.type = BodyDef.BodyType.StaticBody;

        body = world.createBody(bdef);

        fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth()/2 / CatMario.PPM, rect.getHeight()/2 / CatMario.PPM);
        fdef.filter.categoryBits = CatMario.INVIS_BLOCK_BIT;
        fdef.filter.maskBits = CatMario.CAT_HEAD_BIT;
        fdef.isSensor = true;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
    }

    /**
     * Both catHit and trapHit raise the flag, so either one leads to this rebuild on the next
     * draw.
     */
    @Override
    public void draw(Batch batch) {

        // after being hit, the hidden sensor is replaced by a solid block
        if ((trapHit) && (body != null && fdef.filter.categoryBits == CatMario.INVIS_BLOCK_BIT)) {
            // The category check limits this to one swap: the new fixture has GROUND_BIT, so later
            // hits skip this block.
            CatMario.manager.get("sounds/bump.wav", Sound.class).play();
            world.destroyBody(body);
            body.setUserData(null);

            trapHit = false;
            stateTime = 0;

            // The new body is created from the same bdef, so the solid block takes exactly the
            // sensor's position.
            body = world.createBody(bdef);

            fdef = new FixtureDef();
            PolygonShape shape = new PolygonShape();
            shape.setAsBox(rect.getWidth()/2 / CatMario.PPM, rect.getHeight()/2 / CatMario.PPM);
            fdef.filter.categoryBits = CatMario.GROUND_BIT;
            // With a mask of both CAT_BIT and CAT_HEAD_BIT, the solid block now stops the cat's
            // body as well as its head.
            fdef.filter.maskBits = CatMario.CAT_BIT | CatMario.CAT_HEAD_BIT;
            fdef.isSensor = false;
            fdef.shape = shape;
            body.createFixture(fdef).setUserData(this);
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
        if (trapHit) {
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y);
        }
    }
}
