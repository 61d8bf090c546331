/*
 * A small circular enemy that rolls at its stored velocity, turns around when it bumps other
 * enemies, and adds a copy of itself each time the cat lands on it. Enemy's constructor calls
 * defineEnemy to build a circle body with a separate head fixture. The collision methods only set
 * flags or velocity, and update acts on those flags on the next frame. A Mushroom or Star marks it
 * to be replaced by a CircleEnemy. Touching the cat freezes it in a hit pose, and nothing in this
 * class clears that.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;

/**
 * CircleEnemyDrobling - class for Drobling Circle Enemies
 */

public class CircleEnemyDrobling extends Enemy{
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
    private boolean bigCircle;

    /**Constructor*/
    public CircleEnemyDrobling(GameScreen screen, float x, float y) {
        // The super constructor has already run defineEnemy and set velocity to (-0.9, 0), so the
        // field assignments below run after the body exists.
        super(screen, x, y);
        //Image
        region = new TextureRegion(CatMario.getAtlas().findRegion("circle_enemy"));
        // 0.16 by 0.16 world units; update centres this box on the body, so the sprite's corner
        // sits 0.08 left of and below the body centre.
        setBounds(getX(),getY(),0.16f, 0.16f);
        stateTime = 0;
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        bigCircle =false;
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
        // Radius of 18 pixels against 7 for the small form; the mask is the same, so it collides
        // with the same categories.
        shape1.setRadius(18.0f / CatMario.PPM);
        fdef1.filter.categoryBits = CatMario.ENEMY_BIT;
        fdef1.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;
        fdef1.restitution = 0.005f;
        fdef1.shape = shape1;
        // The fixture's user data is this enemy, which lets contact code get from the fixture back
        // to the object.
        body.createFixture(fdef1).setUserData(this);
        // The sprite grows to 0.38 to cover the larger circle; update recentres it using this new
        // width.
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
        shape1.setRadius(7.0f / CatMario.PPM);
        fdef1.filter.categoryBits = CatMario.ENEMY_BIT;
        fdef1.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;
        fdef1.shape = shape1;
        fdef1.restitution = 0.005f;
        body.createFixture(fdef1).setUserData(this);

        // Head trapezoid in pixels, 10 wide at 11 above the centre and 8 wide at 6, scaled by
        // 1/PPM; its lower part overlaps the top of the 7-pixel circle.
        Vector2[] vec = new Vector2[4];
        vec[0] = new Vector2(-5, 11).scl(1 / CatMario.PPM);
        vec[1] = new Vector2(5, 11).scl(1 / CatMario.PPM);
        vec[2] = new Vector2(-4, 6).scl(1 / CatMario.PPM);
        vec[3] = new Vector2(4, 6).scl(1 / CatMario.PPM);
        PolygonShape head = new PolygonShape();
        head.set(vec);

        head.set(vec);
        fdef1.shape = head;
        // The head reuses fdef1, so it keeps the body's mask but bounces more (0.5 against 0.005).
        fdef1.restitution = 0.5f;
        // The head gets its own category, separate from the body's.
        fdef1.filter.categoryBits = CatMario.ENEMY_HEAD_BIT;
        body.createFixture(fdef1).setUserData(this);
        // Box2D copies a shape into each fixture, so both shapes can be disposed once the fixtures
        // exist.
        shape1.dispose();
        head.dispose();
    }

    /**Draw sprite*/
    public void draw(Batch batch) {
        if (!destroyed)
            super.draw(batch);
    }

    /**Function horizontal Colliders*/
    public void hitByEnemy(Enemy enemy) {
        // A turtle in MOVING_SHELL state gets it removed on the next update; any other enemy only
        // flips its horizontal direction, for example from -0.9 to 0.9.
        if (enemy instanceof TurtleEnemy && ((TurtleEnemy) enemy).currentState == TurtleEnemy.State.MOVING_SHELL)
            setToDestroy = true;
        else
            reverseVelocity(true, false);
    }

    /**Item collider*/
    public void hitByItem(Item item) {
        // Mushroom and Star set both flags, so update swaps this body for a CircleEnemy.
        // MushroomAmanita only sets the velocity to (3, 0) and does not remove it. Other items do
        // nothing.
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
        // Once set, catHit blocks both removal and movement in update.
        catHit = true;
    }


    /**Spawn another drobling when hit on head*/
    public void hitOnHead(Cat cat) {
        // Spawns a new drobling 0.16 left of and 0.16 above this body's centre; this one is not
        // flagged for removal, so each stomp adds one more.
        screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - 0.16f, body.getPosition().y + 0.16f),
                CircleEnemyDrobling.class));

    }

    /**Update enemy*/
    public void update(float dt) {
        stateTime += dt;
        // Removal waits for update; a frozen enemy is never removed, even if setToDestroy is set.
        if (setToDestroy && !destroyed && !catHit) {
            if(!bigEnemy) {
                world.destroyBody(body);
                destroyed = true;//Destroy
                stateTime = 0;
            }
            else {
                // Grown form: a CircleEnemy is spawned at the same offset hitOnHead uses, then
                // this body goes.
                screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - 0.16f, body.getPosition().y + 0.16f), CircleEnemy.class));
                world.destroyBody(body);
                destroyed = true;//Destroy
            }
        }
        /*Move Active*/
        else if (!destroyed && !catHit) {
            // Replaces the body's whole velocity each frame, vertical part included (0 unless
            // changed), with the stored velocity.
            body.setLinearVelocity(velocity);
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(region);
            // Keeps the flip matched to direction: flipped while moving right, unflipped while
            // moving left. After a reverse from -0.9 to 0.9, the region is flipped once; at an x
            // velocity of 0 nothing changes.
            if ((velocity.x > 0 && !region.isFlipX()) || (velocity.x < 0 && region.isFlipX())){
                region.flip(true, false);
            }
        }
        /*Catghit*/
        else if (catHit) {
            // Frozen: the sprite follows the body, but no velocity is set here, and the hit region
            // is looked up in the atlas every frame.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(CatMario.getAtlas().findRegion("circle_enemy_hit"));
            setAlpha(1);
        }

    }
}
