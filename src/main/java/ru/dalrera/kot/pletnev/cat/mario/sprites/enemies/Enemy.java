/*
 * Base class for enemies. The constructor takes the world from the screen, places the sprite, and
 * has the subclass build its body through defineEnemy. It then gives the enemy a leftward velocity
 * of (-0.9, 0) and deactivates the body. Because defineEnemy runs inside this constructor,
 * velocity and the subclass's field initialisers are not yet set when it runs.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;

public abstract class Enemy extends Sprite {
    protected World world;
    protected GameScreen screen;
    public Body body;
    public Vector2 velocity;
    public boolean destroyed;
    public boolean bigEnemy;

    public Enemy(GameScreen screen, float x, float y){
        this.world = screen.getWorld();
        this.screen = screen;
        setPosition(x,y);
        defineEnemy();
        velocity = new Vector2(-0.9f, 0);
        destroyed = false;
        body.setActive(false);
    }

    protected abstract void defineEnemy();

    public abstract void hitByEnemy(Enemy enemy);

    public abstract void hitByItem(Item item);

    public abstract void hitCat(Enemy enemy);

    public abstract void hitOnHead(Cat cat);

    public abstract void update(float dt);



    /**
     * Negates the chosen components in place; for example, (-0.9, 0) with x true becomes (0.9, 0).
     */
    public void reverseVelocity(boolean x, boolean y){
        if(x)
            velocity.x  = -velocity.x;
        if(y)
            velocity.y  = -velocity.y;
    }
}
