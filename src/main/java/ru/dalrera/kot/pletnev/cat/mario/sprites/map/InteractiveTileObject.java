/*
 * Base for tile-bound map objects. The constructor turns a rectangle map object into a static
 * Box2D box centred on that rectangle and sized to it in world units, keeping its single fixture.
 * Subclasses set the category bits and user data after super returns, and implement onHeadHit.
 * getCell maps the body centre back to a cell of map layer 1 using 16-pixel tiles.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.map;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public abstract class InteractiveTileObject {

    protected World world;
    protected TiledMap map;
    protected Rectangle bounds;
    protected Body body;
    protected GameScreen screen;
    protected MapObject object;

    protected Fixture fixture;

    public InteractiveTileObject(GameScreen gameScreen, MapObject mapObject) {

        this.object = mapObject;
        this.screen = gameScreen;
        this.world = gameScreen.getWorld();
        this.map = gameScreen.getMap();
        // Throws ClassCastException if the map object is not a RectangleMapObject.
        this.bounds = ((RectangleMapObject) mapObject).getRectangle();

        BodyDef bodyDef = new BodyDef();
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();

        bodyDef.type = BodyDef.BodyType.StaticBody;
        // Map pixels are scaled down by 100 into world units
        bodyDef.position.set((bounds.getX() + bounds.getWidth() / 2) / CatMario.PPM, (bounds.getY() + bounds.getHeight() / 2) / CatMario.PPM);

        body = world.createBody(bodyDef);

        // setAsBox takes half extents, hence the halving; a 16 by 16 rectangle becomes a box
        // reaching 8/PPM each way from its centre.
        polygonShape.setAsBox(bounds.getWidth() / 2 /  CatMario.PPM, bounds.getHeight() / 2 / CatMario.PPM);
        fixtureDef.shape = polygonShape;
        fixture = body.createFixture(fixtureDef);
        // Disposed once the fixture exists, as the shape is not used again.
        polygonShape.dispose();
    }


    public abstract void onHeadHit();


    /**
     * Replaces the whole filter, so mask and group bits return to Filter defaults.
     */
    public void setCategoryFilter(short filterBit) {

        Filter filter = new Filter();
        filter.categoryBits = filterBit;
        fixture.setFilterData(filter);
    }

    public TiledMapTileLayer.Cell getCell() {

        TiledMapTileLayer layer = (TiledMapTileLayer) map.getLayers().get(1);
        // Example: a centre at 40 map pixels (x times PPM) gives column 40 / 16 = 2.5, truncated
        // to 2.
        return layer.getCell((int)(body.getPosition().x * CatMario.PPM / 16), (int)(body.getPosition().y * CatMario.PPM / 16));
    }
}
