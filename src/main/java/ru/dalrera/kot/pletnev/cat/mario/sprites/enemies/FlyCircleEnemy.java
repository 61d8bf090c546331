/*
 * A flying circular enemy that bobs up and down by applying upward impulses to its dynamic body,
 * with a flap sound played only within 304/PPM horizontally of the player. Each update calls
 * getFrame, which picks the animation frame and also runs the flight logic. That logic is driven
 * by the body's height and vertical speed, the up flag and stateFlyTime. A stomp on its head
 * scores 250 and removes the body on the next update; other enemies reverse its stored velocity,
 * and a Mushroom sets it to (3, 0).
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites.enemies;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Array;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

/**
 * Class for flying circle enemy
 */

public class FlyCircleEnemy extends Enemy{
    /**
     * stateTime drives the animation; stateFlyTime times the wait before a push in the lower
     * flight branch.
     */
    private float stateTime, stateFlyTime;
    private boolean setToDestroy;
    private Animation animation;
    private Array<TextureRegion> frames;
    /**Угол поворота при смерти*/
    private float deadRotationDegrees;
    /**Состояние движения вверх*/
    private boolean up = false;

    /**Constructor*/
    public FlyCircleEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        //Image
        frames = new Array<TextureRegion>();
        // Four 48 by 32 frames cut from one strip, with the middle frame repeated last, so at 0.1
        // s each the loop shows columns 0, 48, 96 and 48 over 0.4 s.
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("flyCircleEnemy"), 0,0,48,32));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("flyCircleEnemy"), 48,0,48,32));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("flyCircleEnemy"), 96,0,48,32));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("flyCircleEnemy"), 48,0,48,32));
        animation = new Animation(0.1f, frames);
        //Параметр текстуры
        deadRotationDegrees = 0;
        // 0.2 by 0.24 world units; update centres it horizontally on the body.
        setBounds(getX(), getY(),0.2f, 0.24f);
    }

    /**Create body for enemy*/
    @Override
    protected void defineEnemy() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);
        // Normal gravity; only the impulses from getFrame keep it in the air.
        body.setGravityScale(1f);

        FixtureDef fdef1 = new FixtureDef();
        CircleShape shape1 = new CircleShape();
        // The radius of 0.08 is given directly in world units, not through PPM.
        shape1.setRadius(0.08f);
        fdef1.filter.categoryBits = CatMario.ENEMY_BIT;
        fdef1.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;
        fdef1.shape = shape1;
        fdef1.restitution = 0.005f;
        body.createFixture(fdef1).setUserData(this);
        // The head is a trapezoid from y 0.08 to 0.14 on the 0.08 radius circle. It takes
        // ENEMY_HEAD_BIT, and its mask is carried over from fdef1.
        PolygonShape head = new PolygonShape();
        Vector2[] vec = new Vector2[4];
        vec[0] = new Vector2(-7, 14).scl(1 / CatMario.PPM);
        vec[1] = new Vector2(7, 14).scl(1 / CatMario.PPM);
        vec[2] = new Vector2(-6, 8).scl(1 / CatMario.PPM);
        vec[3] = new Vector2(6, 8).scl(1 / CatMario.PPM);
        head.set(vec);
        fdef1.shape = head;
        fdef1.restitution = 1.5f;
        fdef1.filter.categoryBits = CatMario.ENEMY_HEAD_BIT;
        body.createFixture(fdef1).setUserData(this);
        // Box2D copies shapes into fixtures, so both can be disposed here.
        shape1.dispose();
        head.dispose();
    }

    /**Draw sprite*/
    public void draw(Batch batch) {
        if (!destroyed)
            super.draw(batch);
    }

    /**Get Frame and animation*/
    public TextureRegion getFrame(float deltaTime){
        //Получение позиции игрока
        float playerX = screen.getPlayer().body.getPosition().x;
        float x = getX();
        float y = getY();

        // Looping key frame; for example, stateTime 0.25 gives index 2, the 96-pixel column, and
        // 0.45 wraps back to index 0.
        TextureRegion region = (TextureRegion) animation.getKeyFrame(stateTime, true);

        // Ceiling threshold: screen height minus one 32-pixel frame height, both in world units.
        // Below it and not rising, the enemy counts time until it falls at speed 1 or faster.
        if (y < CatMario.V_HEIGHT/CatMario.PPM - region.getRegionHeight()/CatMario.PPM && !up){
            // After more than 0.1 s of counting while falling, the timer resets and a 3.5 impulse
            // is applied.
            if (stateFlyTime > 0.1f & body.getLinearVelocity().y <= -1){
                stateFlyTime = 0;
                //Звук только если игрок рядом
                if (x < playerX + (304/CatMario.PPM) && x >= playerX - (304/CatMario.PPM))
                    CatMario.manager.get("sounds/flyCircleEnemy.wav", Sound.class).play();
                body.applyLinearImpulse(0, 3.5f, 0, 0, true);
            }
            else if (stateFlyTime < 0.1f & body.getLinearVelocity().y <= -1) {
                up = true;
            }
            else stateFlyTime += deltaTime;
        }
        else if ( y < (region.getRegionHeight() / 2) / CatMario.PPM) {
            up = false;
            if (x < playerX + (304/CatMario.PPM) && x >= playerX - (304/CatMario.PPM))
                CatMario.manager.get("sounds/flyCircleEnemy.wav", Sound.class).play();
            body.applyLinearImpulse(0, 5f, 0, 0, true);

        }
        else {
            // Above the ceiling or while rising: a body at rest gets a push of 2 and leaves the
            // rising phase, while one falling faster than 2 gets 3.5 and stays in it.
            up = true;
            if (body.getLinearVelocity().y == 0) {
                if (x < playerX + (304/CatMario.PPM) && x >= playerX - (304/CatMario.PPM))
                    CatMario.manager.get("sounds/flyCircleEnemy.wav", Sound.class).play();
                body.applyLinearImpulse(0, 2f, 0, 0, true);
                up = false;
            } else if (body.getLinearVelocity().y < -2)  {
                if (x < playerX + (304/CatMario.PPM) && x >= playerX - (304/CatMario.PPM))
                    CatMario.manager.get("sounds/flyCircleEnemy.wav", Sound.class).play();
                body.applyLinearImpulse(0, 3.5f, 0, 0, true);
            }
        }
        // Advanced after the frame is chosen, so the first call shows frame 0.
        stateTime += deltaTime;
        return region;
    }

    /**Function horizontal Colliders*/
    public void hitByEnemy(Enemy enemy) {
        // Any enemy contact, whatever its type, flips the horizontal direction.
        reverseVelocity(true, false);
    }

    /**Item collider*/
    public void hitByItem(Item item) {
        // Only a Mushroom has an effect; other items are ignored.
        if (item instanceof Mushroom) {
            velocity = new Vector2(3f, 0);
        }
    }

    /**Cat collider*/
    public void hitCat(Enemy enemy) {
    }

    /**Head hit by cat*/
    public void hitOnHead(Cat cat) {
        // Plays the bump sound, adds one step to the achievement, and adds 250 to the score;
        // removal follows in update.
        CatMario.manager.get("sounds/bump.wav", Sound.class).play();
        CatMario.sInGoogle.incrementAchievementGPGS("YOUR_ACHIEVEMENT_ID_FLY_CIRCLE");
        Hud.addScore(250);
        setToDestroy = true;
    }

    /**Update enemy*/
    public void update(float dt) {
        // After removal, draw skips the sprite and update does nothing more.
        if (setToDestroy && !destroyed) {
            world.destroyBody(body);
            destroyed = true;//Destroy
            stateTime = 0;
        }
        /*Move Render*/
        else if (!destroyed) {
            // The flight impulses happen only through this call, so they stop once the enemy is
            // destroyed.
            setRegion(getFrame(dt));
            // Centred horizontally; the 0.08 offset equals the circle radius, which puts the
            // sprite's bottom at the circle's bottom.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - 0.08f);
        }
    }
}
