package ru.dalrera.kot.pletnev.cat.mario.sprites.items;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;

/**
 * Something that comes out of a block, a trap or an enemy and acts on the cat or an enemy it
 * touches. The body is destroyed in update, never inside a contact, since the world may be
 * stepping then.
 */
public abstract class Item extends Sprite {
    protected GameScreen screen;
    protected World world;
    protected Vector2 velocity;
    protected boolean toDestroy;
    public boolean destroyed;
    public Body body;

    public Item(GameScreen screen, float x, float y) {
        this.screen = screen;
        this.world = screen.getWorld();
        setPosition(x, y);
        setBounds(getX(), getY(), 16 / CatMario.PPM, 16 / CatMario.PPM);
        defineItem();
        toDestroy = false;
        destroyed = false;
    }

    /**
     * A dynamic circle of the item category; it meets the same things an enemy does.
     */
    protected void defineItem() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(6 / CatMario.PPM);
        fdef.filter.categoryBits = CatMario.ITEM_BIT;
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT
                | CatMario.ITEM_BIT | CatMario.PLATFORM_BIT;
        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
    }

    // The cat touched the item
    public abstract void useCat(Cat cat);

    // An enemy touched the item: the enemy decides what the item does to it
    public void useEnemy(Enemy enemy) {
        enemy.hitByItem(this);
        destroy();
    }

    // Two items met: each turns around
    public void hitByItem() {
        reverseVelocity(true, false);
    }

    public void update(float dt) {
        if (toDestroy && !destroyed) {
            world.destroyBody(body);
            destroyed = true;
        } else if (!destroyed) {
            body.setLinearVelocity(velocity.x, body.getLinearVelocity().y);
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
        }
    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed)
            super.draw(batch);
    }

    public void destroy() {
        toDestroy = true;
    }

    public void reverseVelocity(boolean x, boolean y) {
        if (x)
            velocity.x = -velocity.x;
        if (y)
            velocity.y = -velocity.y;
    }
}
