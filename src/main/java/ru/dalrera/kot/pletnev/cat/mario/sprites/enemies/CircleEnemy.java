/*
 * Drives the small round enemy: a 0.07-radius circle with a head fixture on top that drops slowly,
 * then rolls at the shared velocity and turns back when it meets other enemies. Collision
 * callbacks only set flags, and update acts on them. It either removes the body or, when a
 * Mushroom or Star set bigEnemy, replaces it with a BigCircleEnemy spawned above and left of it,
 * the reverse of BigCircleEnemy's shrink. A stomp scores 250, bumps an achievement and removes it.
 * Touching the cat freezes it on the hit frame, and the sprite then only follows the body.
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
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class CircleEnemy extends Enemy {

    private float stateTime;
    private boolean setToDestroy;
    private boolean catHit;
    private int score;

    /**
     * False until the first update with no downward body speed; see update.
     */
    private boolean landed;

    /**
     * A private copy of the atlas region, so flipping it for direction leaves the atlas region
     * unflipped.
     */
    private TextureRegion region = new TextureRegion(CatMario.getAtlas().findRegion("circle_enemy"));

    public CircleEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        // The 0.16 square sprite is just larger than the 0.14 circle diameter.
        setBounds(getX(), getY(), 0.16f, 0.16f);
        stateTime = 0;
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        bigEnemy = false;
        // Initial drift; while the body is still falling, update replaces it with -0.5.
        body.setLinearVelocity(0, -0.7f);
        score = 250;
    }

    /**
     * Builds the large form's body: the centre is offset 0.09 up and right, gravity scale is 20,
     * and it has one 0.18-radius circle with no head fixture plus a 0.38 sprite. These are the
     * same values as BigCircleEnemy.defineEnemy.
     */
    protected void defineBigEnemy() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX() + 0.09f, getY() + 0.09f);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bodyDef);
        body.setGravityScale(20);

        FixtureDef fixtureDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.18f);
        fixtureDef.filter.categoryBits = CatMario.ENEMY_BIT;
        fixtureDef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;
        fixtureDef.restitution = 0.005f;
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef).setUserData(this);

        setBounds(getX(), getY(), 0.38f, 0.38f);
    }

    @Override
    protected void defineEnemy() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bodyDef);
        // Half the large form's gravity scale of 20.
        body.setGravityScale(10);

        FixtureDef fixtureDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.07f);
        fixtureDef.filter.categoryBits = CatMario.ENEMY_BIT;
        // ENEMY_BIT in the mask lets this circle touch other enemies, which hitByEnemy turns into
        // a reversal.
        fixtureDef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 0.005f;
        body.createFixture(fixtureDef).setUserData(this);

        // This head fixture sits above the centre (y 0.06 to 0.11) with ENEMY_HEAD_BIT. The reused
        // fixtureDef carries over the body's mask.
        PolygonShape pShape = new PolygonShape();
        Vector2[] vertice = new Vector2[4];
        vertice[0] = new Vector2(-5,11).scl(0.01f);
        vertice[1] = new Vector2(5,11).scl(0.01f);
        vertice[2] = new Vector2(-4,6).scl(0.01f);
        vertice[3] = new Vector2(4,6).scl(0.01f);
        pShape.set(vertice);

        pShape.set(vertice);
        fixtureDef.shape = pShape;
        // The head is much bouncier than the 0.005 circle; Box2D mixes restitution by the larger
        // value.
        fixtureDef.restitution = 0.5f;
        fixtureDef.filter.categoryBits = CatMario.ENEMY_HEAD_BIT;
        body.createFixture(fixtureDef).setUserData(this);
    }

    @Override
    public void draw(Batch batch) {
        if(!destroyed)
            super.draw(batch);
    }

    @Override
    public void hitByEnemy(Enemy enemy) {
        // Only a turtle in MOVING_SHELL state removes it; any other enemy contact reverses its
        // horizontal velocity.
        if(enemy instanceof TurtleEnemy && ((TurtleEnemy) enemy).currentState == TurtleEnemy.State.MOVING_SHELL){
            setToDestroy = true;
        } else {
            reverseVelocity(true, false);
        }
    }

    @Override
    public void hitByItem(Item item) {
        // Mushroom and Star mark it for growth: setToDestroy together with bigEnemy makes update
        // swap in a BigCircleEnemy.
        if (item instanceof Mushroom) {
            CatMario.manager.get("sounds/enemyMushroom.wav", Sound.class).play();
            setToDestroy = true;
            bigEnemy = true;
        } else if (item instanceof Star) {
            CatMario.manager.get("sounds/grow.wav", Sound.class).play();
            setToDestroy = true;
            bigEnemy = true;
            velocity = new Vector2(3, 0);
        } else if (item instanceof MushroomAmanita) {
            // Amanita doesn't grow it; it only sets the rolling speed to 3 to the right, which is
            // applied once landed.
            CatMario.manager.get("sounds/enemyAmanita.wav", Sound.class).play();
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
        Hud.addScore(score);
        // bigEnemy is normally false here, so update just destroys the body. If a Mushroom or Star
        // hit came first, before the next update, the big form is spawned instead.
        setToDestroy = true;
        CatMario.sInGoogle.incrementAchievementGPGS("CgkIk6Ot_dsLEAIQDg");
    }

    @Override
    public void update(float delta) {
        stateTime += delta;
        // catHit blocks both removal paths, and such an enemy stays on its hit frame.
        if(setToDestroy && !destroyed && !catHit) {
            if (!bigEnemy) {
                world.destroyBody(body);
                destroyed = true;
                stateTime = 0;
            } else {
                // Grow: a BigCircleEnemy is queued 0.16 left of and 0.16 above this centre, e.g.
                // (3.00, 1.00) gives (2.84, 1.16). Its defineEnemy then offsets its own body
                // centre by a further 0.09 up and right.
                screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - 0.16f, body.getPosition().y + 0.16f), BigCircleEnemy.class));
                world.destroyBody(body);
                destroyed = true;
            }
        } else if(!destroyed && !catHit) {
            // The body centre minus half the 0.16 sprite (0.08) gives the sprite's lower-left
            // corner.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);
            setRegion(region);
            // Keeps region.isFlipX() equal to velocity.x > 0; a zero speed leaves the flip
            // unchanged.
            if ((velocity.x > 0 && !region.isFlipX()) || (velocity.x < 0 && region.isFlipX())){
                region.flip(true, false);
            }
            // Descent is held at 0.5 until a frame with no downward speed. Then landed stays
            // true and velocity replaces the body's speed every frame, vertical part included.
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
