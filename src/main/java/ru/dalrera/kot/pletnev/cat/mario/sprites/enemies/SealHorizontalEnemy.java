package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;

/**
 * Class for horizontal seal
 */

public class SealHorizontalEnemy extends Enemy{
    private float stateTime;
    private boolean setToDestroy;
    private boolean catHit;
    private TextureRegion region;

    /**Constructor*/
    public SealHorizontalEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        //Image
        region = new TextureRegion(CatMario.getAtlas().findRegion("seal"));
        setBounds(getX(),getY(),0.16f, 0.16f);
        // Drawn rotated 90 degrees.
        setRotation(90f);
        stateTime = 0;
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        // Set after super(), overriding the default -0.9; the seal moves left at 3.5.
        velocity.x = -3.5f;
    }

    /**Create body for enemy*/
    @Override
    protected void defineEnemy() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        // Kinematic: gravity and collisions don't move it, only the velocity set in update.
        bdef.type = BodyDef.BodyType.KinematicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0.08f, 0.06f);
        fdef.shape = shape;
        fdef.filter.categoryBits = CatMario.ENEMY_BIT;
        // Unlike the circle enemies' mask, it leaves out ENEMY_BIT and ITEM_BIT.
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.PLATFORM_BIT;
        fdef.isSensor = false;
        body.createFixture(fdef).setUserData(this);
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        shape.dispose();
    }

    /**Draw sprite*/
    public void draw(Batch batch) {
        if (!destroyed)
            super.draw(batch);
    }

    /**Function horizontal Colliders*/
    public void hitByEnemy(Enemy enemy) {

    }

    /**Item collider*/
    public void hitByItem(Item item) {

    }

    /**Cat collider*/
    public void hitCat(Enemy enemy) {
        catHit = true;
    }


    /**Override hitOnHead for Cat*/
    public void hitOnHead(Cat cat) {
        setToDestroy = true;
    }

    /**Update Seal state*/
    public void update(float dt) {
        stateTime += dt;
        // Parsed as (stateTime > 1.5 && !destroyed) || catHit. It expires 1.5 s after its first
        // update, or at once after touching the cat, and its body leaves the world.
        if (stateTime > 1.5f && !destroyed || catHit) {//Seal life
            world.destroyBody(body);
            destroyed = true;//Destroy
        }
        /*Move Render*/
        else if (!destroyed && !catHit) {
            setPosition(body.getPosition().x + getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(region);
            // Reapplied every frame, since the body is kinematic.
            body.setLinearVelocity(velocity);
        }
        /*Catghit*/
        else if (!destroyed && catHit){
            setPosition(body.getPosition().x + getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(region);
        }

    }
}
