/*
 * Implements a walking turtle with a shell mechanic: one stomp turns it into a stationary shell, a
 * stomp on the standing shell kicks it along, and a moving shell knocks out other turtles it
 * meets. getFrame, called at the start of each update, picks the sprite region and advances or
 * resets stateTime, which update's five-second timers read. Outside the DEAD state update copies
 * the velocity field into the body each step; killed drops all collisions and lets the body spin
 * until it is destroyed.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class TurtleEnemy extends Enemy {

    public enum State {WALKING, STANDING_SHELL, MOVING_SHELL, DEAD}
    public State currentState;
    public State previousState;
    private float stateTime;
    private Animation walkAnimation;
    private Array<TextureRegion> frames;
    private TextureRegion shell;
    private boolean setToDestroy;
    private boolean bodyDestroyed;
    private float deadRotationDegrees;
    /**
     * Kick speeds are horizontal velocities in world units per second; hitOnHead picks the sign
     * that sends the shell away from the cat.
     */
    public static final int KICK_LEFT_SPEED = -2;
    public static final int KICK_RIGHT_SPEED = 2;

    public TurtleEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        frames = new Array<TextureRegion>();
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("turtle"), 0 ,0, 32, 48));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("turtle"), 32 ,0, 32, 48));
        shell = new TextureRegion(CatMario.getAtlas().findRegion("turtle"), 128 ,0, 32, 48);
        walkAnimation = new Animation<TextureRegion>(0.3f, frames);
        currentState = previousState = State.WALKING;
        deadRotationDegrees = 0f;

        setBounds(getX(), getY(), 0.16f, 0.24f);
    }

    @Override
    protected void defineEnemy() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(def);
        body.setGravityScale(10);

        FixtureDef fixtureDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.07f);
        fixtureDef.filter.categoryBits = CatMario.ENEMY_BIT;

        fixtureDef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;

        fixtureDef.shape = shape;
        fixtureDef.restitution = 0.008f;
        body.createFixture(fixtureDef).setUserData(this);

        // The head is a trapezoid 0.10 wide at y = 0.11 narrowing to 0.08 at y = 0.06, so it sits
        // just above the 0.07-radius circle and gets its own category below.
        PolygonShape head = new PolygonShape();
        Vector2[] vertices = new Vector2[4];
        vertices[0] = new Vector2(-5, 11).scl(0.01f);
        vertices[1] = new Vector2(5, 11).scl(0.01f);
        vertices[2] = new Vector2(-4, 6).scl(0.01f);
        vertices[3] = new Vector2(4, 6).scl(0.01f);

        head.set(vertices);
        fixtureDef.shape = head;
        // Restitution above 1 makes anything bouncing off the head leave faster than it arrived.
        fixtureDef.restitution = 1.5f;
        // fixtureDef is reused, so the mask from the body fixture also applies to the head; only
        // the category changes.
        fixtureDef.filter.categoryBits = CatMario.ENEMY_HEAD_BIT;

        body.createFixture(fixtureDef).setUserData(this);
    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed) {
            super.draw(batch);
        }
    }

    public State getCurrentState() {
        return currentState;
    }

    public TextureRegion getFrame(float delta) {
        TextureRegion region;

        switch (currentState) {
            case MOVING_SHELL:
            case STANDING_SHELL:
                region = shell;
                break;
            case WALKING:
            default:
                region = (TextureRegion) walkAnimation.getKeyFrame(stateTime, true);
        }

        // Unflipped frames are used for leftward motion: the region is flipped when moving right
        // while unflipped, or left while flipped; at zero speed it keeps its last facing. The
        // regions are shared objects, so a flip persists.
        if ((velocity.x > 0 && !region.isFlipX()) || (velocity.x < 0 && region.isFlipX())) {
            region.flip(true, false);
        }

        // stateTime measures time in the current state: it restarts at 0 on the first frame after
        // a change, which the five-second checks in update rely on.
        stateTime = currentState == previousState ? stateTime + delta : 0;
        previousState = currentState;
        return region;
    }

    @Override
    public void hitByEnemy(Enemy enemy) {
        if (enemy instanceof TurtleEnemy) {
            TurtleEnemy turtle = (TurtleEnemy) enemy;
            // A moving shell knocks out any turtle that is not itself a moving shell; two moving
            // shells fall through to reverseVelocity at the end.
            if (turtle.currentState == State.MOVING_SHELL && currentState != State.MOVING_SHELL) {
                CatMario.manager.get("sounds/kick.wav", Sound.class).play();
                CatMario.sInGoogle.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_1");
                killed();
                return;
            }
            else
            if (currentState == State.MOVING_SHELL && turtle.currentState == State.WALKING) {
                return;
            }
        } else if (currentState == State.MOVING_SHELL) {
            return;
        }

        reverseVelocity(true, false);
    }

    @Override
    public void hitByItem(Item item) {
        // Each matching item replaces the velocity field with a new rightward vector with zero y;
        // any other item leaves it untouched.
        Vector2 velocity = null;
        if (item instanceof Mushroom) {
            CatMario.manager.get("sounds/enemyMushroom.wav", Sound.class).play();
            velocity = new Vector2(2.5f, 0);
        } else
        if (item instanceof Star) {
            CatMario.manager.get("sounds/grow.wav", Sound.class).play();
            velocity = new Vector2(3.5f, 0);
        } else
        if (item instanceof MushroomAmanita) {
            CatMario.manager.get("sounds/enemyAmanita.wav", Sound.class).play();
            velocity = new Vector2(3.0f, 0);
        } else {
            return;
        }
        this.velocity = velocity;
    }

    @Override
    public void hitCat(Enemy enemy) {

    }

    @Override
    public void hitOnHead(Cat cat) {
        CatMario.manager.get("sounds/bump.wav", Sound.class).play();
        if (currentState != State.STANDING_SHELL) {
            currentState = State.STANDING_SHELL;
            velocity.x = 0f;
        } else {
            // A cat at or left of the turtle's x gives KICK_RIGHT_SPEED (+2); otherwise the shell
            // goes left at -2.
            kick(cat.getX() <= getX() ? KICK_RIGHT_SPEED : KICK_LEFT_SPEED);
        }
    }

    public void kick(int speed) {
        CatMario.manager.get("sounds/kick.wav", Sound.class).play();
        velocity.x = speed;
        currentState = State.MOVING_SHELL;
    }

    public void killed() {
        currentState = State.DEAD;
        // Every fixture gets maskBits of NOTHING_BIT and destroyed = true makes draw skip the
        // turtle; the impulse then pops the body upward.
        Filter filter = new Filter();
        filter.maskBits = CatMario.NOTHING_BIT;
        Hud.addScore(350);
        destroyed = true;
        for (Fixture fixture : body.getFixtureList()) {
            fixture.setFilterData(filter);
        }
        body.applyLinearImpulse(new Vector2(0, 1f), body.getWorldCenter(), true);
    }

    @Override
    public void update(float delta) {
        // getFrame runs first because it advances or resets stateTime, which the checks below
        // read.
        setRegion(getFrame(delta));
        // a shell left standing long enough starts walking again
        if (currentState == State.STANDING_SHELL && stateTime > 5) {
            currentState = State.WALKING;
            // A revived shell always walks right at speed 1, since hitOnHead had set its x speed
            // to 0.
            velocity.x = 1;
        }
        // The sprite's bottom sits 0.08 below the body centre, just under the 0.07 circle, and its
        // 0.24 height extends up over the head fixture.
        setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - 0.08f);
        if (currentState == State.DEAD) {
            // rotate adds to the sprite's angle and the step grows by 3 each frame, so the spin
            // accelerates: totals of 3, then 9, then 18 degrees.
            deadRotationDegrees += 3;
            rotate(deadRotationDegrees);
            // bodyDestroyed makes destroyBody run only once.
            if (stateTime > 5 && !bodyDestroyed) {
                world.destroyBody(body);
                bodyDestroyed = true;
            }
        } else {
            // setLinearVelocity replaces both components, so the body's vertical speed also comes
            // from velocity.y every step.
            body.setLinearVelocity(velocity);
        }
    }
}
