/*
 * Drives the large round enemy: a 0.18-radius Box2D circle that falls slowly, then rolls at the
 * shared velocity and turns back when it meets other enemies. Collision callbacks only set flags
 * (setToDestroy, catHit), and update acts on them on the next step. A moving shell, Mushroom or
 * Star removes the body and queues a small CircleEnemy just above and left of it through
 * screen.spawnEnemy. After hitCat the sprite keeps the hit frame and only follows the body, with
 * velocity no longer applied.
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

public class BigCircleEnemy extends Enemy {

    private float stateTime = 0;
    /**
     * Box2D bodies can't be destroyed while the world is stepping, so callbacks only set this flag
     * and update does the removal.
     */
    private boolean setToDestroy = false;
    /**
     * Once true, update stops driving the body and only moves the sprite with it; nothing in this
     * class clears it.
     */
    private boolean catHit;
    /**
     * Points passed to Hud.addScore on a stomp.
     */
    private int score;

    /**
     * False until the first update in which the body has no downward speed; see update.
     */
    private boolean landed;

    /**
     * A private copy of the atlas region, so flipping it for direction leaves the atlas region
     * itself unflipped.
     */
    private TextureRegion region = new TextureRegion(CatMario.getAtlas().findRegion("circle_enemy_big"));

    public BigCircleEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        destroyed = false;
        bigEnemy = true;
        catHit = false;
        // Initial downward drift; while the body is still falling, update replaces it with -0.5.
        body.setLinearVelocity(0, -0.7f);
        score = 250;
    }

    @Override
    protected void defineEnemy() {
        BodyDef bodyDef = new BodyDef();
        // The body centre starts 0.09 right of and above getX(), getY().
        bodyDef.position.set(getX() + 0.09f, getY() + 0.09f);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bodyDef);
        body.setGravityScale(20);

        FixtureDef fixtureDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.18f);
        fixtureDef.filter.categoryBits = CatMario.ENEMY_BIT;
        // The mask includes ENEMY_BIT, so under Box2D filtering this circle can touch other
        // ENEMY_BIT fixtures, unlike CannonEnemy.
        fixtureDef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;
        fixtureDef.restitution = 0.005f;
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);

        // The 0.38 square sprite is just larger than the circle's 0.36 diameter.
        setBounds(getX(), getY(), 0.38f, 0.38f);
    }

    @Override
    public void draw(Batch batch) {
        if(!destroyed)
            super.draw(batch);
    }

    @Override
    public void hitByEnemy(Enemy enemy) {
        // Only a turtle in MOVING_SHELL state removes it; contact with any other enemy flips the
        // horizontal velocity.
        if(enemy instanceof TurtleEnemy && ((TurtleEnemy) enemy).currentState == TurtleEnemy.State.MOVING_SHELL){
            setToDestroy = true;
        } else {
            reverseVelocity(true, false);
        }
    }

    @Override
    public void hitByItem(Item item) {
        if (item instanceof Mushroom) {
            CatMario.manager.get("sounds/enemyMushroom.wav", Sound.class).play();
            setToDestroy = true;
        } else if (item instanceof Star) {
            CatMario.manager.get("sounds/grow.wav", Sound.class).play();
            setToDestroy = true;
            velocity = new Vector2(3, 0);
        } else if (item instanceof MushroomAmanita) {
            CatMario.manager.get("sounds/enemyAmanita.wav", Sound.class).play();
            // Amanita doesn't shrink it; it only sets the rolling speed to 3 to the right, which
            // update applies once landed.
            velocity = new Vector2(3, 0);
        }

    }

    @Override
    public void hitCat(Enemy enemy) {
        catHit = true;
        // The hit frame stays because update's catHit branch never calls setRegion(region) again.
        setRegion(CatMario.getAtlas().findRegion("circle_enemy_hit"));
    }

    @Override
    public void hitOnHead(Cat cat) {
        CatMario.manager.get("sounds/bump.wav", Sound.class).play();
        // A stomp here plays a sound and adds to the score but sets neither setToDestroy nor
        // catHit.
        Hud.addScore(score);
    }

    @Override
    public void update(float delta) {
        stateTime += delta;
        if(setToDestroy && !destroyed) {
            // Shrink to the small form: a CircleEnemy is queued 0.16 left of and 0.16 above this
            // body's centre, e.g. centre (5.00, 2.00) gives (4.84, 2.16). The body is then
            // destroyed, and destroyed stops later draws and this branch.
            screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - 0.16f, body.getPosition().y + 0.16f), CircleEnemy.class));
            world.destroyBody(body);
            destroyed = true;
        } else if(!destroyed && !catHit) {
            // The body position is the circle centre, so half the sprite size (0.19) is subtracted
            // to get the sprite's lower-left corner.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(region);
            // Keeps region.isFlipX() equal to velocity.x > 0; a zero speed leaves the flip as it
            // is.
            if ((velocity.x > 0 && !region.isFlipX()) || (velocity.x < 0 && region.isFlipX())){
                region.flip(true, false);
            }
            // Descent is held at 0.5 until the first frame with no downward speed. After that,
            // landed stays true and velocity replaces the body's whole speed every frame,
            // vertical part included.
            if (!landed && body.getLinearVelocity().y<0) {
                body.setLinearVelocity(0, -0.5f);
            } else {
                body.setLinearVelocity(velocity);
                if (!landed && body.getLinearVelocity().y >= 0) {
                    landed = true;
                }
            }
        } else if(catHit)
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
    }
}
