/*
 * A small thorned circular enemy that rolls at its stored velocity and turns around on contact
 * with other enemies. The collision methods only set flags, score or velocity. On the next frame,
 * update applies them by removing the body, spawning a BigCircleEnemy in its place after a
 * Mushroom or Star, or moving and flipping the sprite. Touching the cat unlocks an achievement and
 * freezes it in a hit pose, which also blocks any later removal.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

/**
 * CircleEnemyThorns - class for Circle Enemies with Thorns
 */

public class CircleEnemyThorns extends Enemy{
    /**
     * Seconds added up by update; reset to 0 when the small form is removed.
     */
    private float stateTime;
    /**Флаг уничтожения врага*/
    private boolean setToDestroy;
    /**Враг ударил кота*/
    private boolean catHit;

    /**Image*/
    private TextureRegion region;

    /**Constructor*/
    public CircleEnemyThorns(GameScreen screen, float x, float y) {
        super(screen, x, y);
        //Image
        region = new TextureRegion(CatMario.getAtlas().findRegion("circle_enemy"), 0, 0, 32, 32);
        setBounds(getX(),getY(),0.16f, 0.16f);
        stateTime = 0;
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        bigEnemy=false;
    }

    /**Create body for bigEnemy*/
    protected void defineBigEnemy(){
        BodyDef bdef = new BodyDef();
        // The body starts 0.09 up and right of the sprite corner.
        bdef.position.set(getX() + 0.09f, getY() + 0.09f);
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);
        body.setGravityScale(20);

        FixtureDef fdef1 = new FixtureDef();
        CircleShape shape1 = new CircleShape();
        shape1.setRadius(18.0f / CatMario.PPM);
        fdef1.filter.categoryBits = CatMario.ENEMY_BIT;
        fdef1.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;
        // The grown body is bouncier than the small one (0.5 against 0.005) and has a gravity
        // scale of 20 against 10.
        fdef1.restitution = 0.5f;
        fdef1.shape = shape1;
        body.createFixture(fdef1).setUserData(this);
        //Sprite size for big enemy
        setBounds(getX(),getY(),0.38f, 0.38f);
    }

    /**Create body for enemy*/
    @Override
    protected void defineEnemy() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);
        body.setGravityScale(10);

        FixtureDef fdef1 = new FixtureDef();
        CircleShape shape1 = new CircleShape();
        // A 6-pixel radius converted by PPM; this body has no head fixture, so its only category
        // is ENEMY_BIT.
        shape1.setRadius(6.0f / CatMario.PPM);
        fdef1.filter.categoryBits = CatMario.ENEMY_BIT;
        fdef1.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;
        fdef1.shape = shape1;
        fdef1.restitution = 0.005f;
        body.createFixture(fdef1).setUserData(this);
    }

    /**Draw sprite*/
    public void draw(Batch batch) {
        if (!destroyed)
            super.draw(batch);
    }

    /**Function horizontal Colliders*/
    public void hitByEnemy(Enemy enemy) {
        // A moving turtle shell gets it removed on the next update; any other enemy reverses its
        // horizontal direction.
        if (enemy instanceof TurtleEnemy && ((TurtleEnemy) enemy).currentState == TurtleEnemy.State.MOVING_SHELL)
            setToDestroy = true;
        else
            reverseVelocity(true, false);
    }

    /**Item collider*/
    public void hitByItem(Item item) {
        // Mushroom and Star make update replace it with a BigCircleEnemy, and Star also sets the
        // velocity to (3, 0). MushroomAmanita only sets (3, 0). Other items are ignored.
        if (item instanceof Mushroom) {
            CatMario.manager.get("sounds/enemyMushroom.wav", Sound.class).play();
            setToDestroy = true;
            bigEnemy = true;
        }
        else if (item instanceof Star){
            CatMario.manager.get("sounds/grow.wav", Sound.class).play();
            setToDestroy = true;
            bigEnemy = true;
            velocity = new Vector2(3f, 0);
        }
        else if (item instanceof MushroomAmanita){
            CatMario.manager.get("sounds/enemyAmanita.wav", Sound.class).play();
            velocity = new Vector2(3f, 0);
        }
    }

    /**Cat collider*/
    public void hitCat(Enemy enemy) {
        // The achievement call runs on every contact with the cat; catHit then freezes this enemy.
        CatMario.sInGoogle.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_THORNS");
        catHit = true;
    }

    /**Head hit by cat*/
    public void hitOnHead(Cat cat) {
        // The 250 points go to the HUD at once, but the body is only removed on the next update,
        // and not at all if the cat was already hit.
        Hud.addScore(250);
        setToDestroy = true;
    }

    /**Update enemy*/
    public void update(float dt) {
        stateTime += dt;
        // Removal runs only while the enemy is not frozen and not already gone.
        if (setToDestroy && !destroyed && !catHit) {
            if(!bigEnemy) {
                world.destroyBody(body);
                destroyed = true;//Destroy
                stateTime = 0;
            }
            else {
                // Grown form: a BigCircleEnemy appears 0.16 left of and 0.16 above the body centre
                // before this body is removed.
                screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - 0.16f, body.getPosition().y + 0.16f), BigCircleEnemy.class));
                world.destroyBody(body);
                destroyed = true;//Destroy
            }
        }
        /*Move Active*/
        else if (!destroyed && !catHit) {
            // Replaces the body's whole velocity each frame with the stored one, vertical part
            // included.
            body.setLinearVelocity(velocity);
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(region);
            // Flipped while moving right, unflipped while moving left; at an x velocity of 0 the
            // flip stays as it is.
            if ((velocity.x > 0 && !region.isFlipX()) || (velocity.x < 0 && region.isFlipX())){
                region.flip(true, false);
            }
        }
        /*Catghit*/
        else if (catHit) {
            // Frozen: the sprite follows the body and shows the thorn hit region, which is looked
            // up in the atlas each frame.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(CatMario.getAtlas().findRegion("circle_enemy_thorn_hit"));
        }

    }
}
