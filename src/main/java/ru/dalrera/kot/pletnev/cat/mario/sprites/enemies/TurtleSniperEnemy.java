/*
 * Implements a turtle that walks and periodically shoots at the cat. update advances shootTime and
 * then calls getFrame, which runs a timed cycle: after more than two seconds a 0.25-second
 * shooting window opens, in which at most one shot is fired if the cat is within 3.36 units
 * horizontally. Every third fire triggers a jump, and that bullet is spawned only when the window
 * closes. The region field keeps the last returned frame, and its flip decides bullet direction.
 * update then handles destruction, freezes physics after a cat hit, and otherwise drives
 * horizontal speed while gravity acts vertically.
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
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.ItemDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletLeft;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletRight;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class TurtleSniperEnemy extends Enemy {
    private Array<TextureRegion> frames;
    private TextureRegion regionShoot;
    private float stateTime, shootTime;
    /**
     * shoot marks an open shooting window and isShoot that a shot was already fired in it; catHit
     * stops velocity updates and blocks destruction.
     */
    private boolean setToDestroy, catHit, shoot, isShoot;
    private Animation walkAnimation;
    private int shootsCount;
    private TextureRegion region;

    private TextureRegion getFrame(float delta) {
        // shootTime restarts at 0 when a window opens, so the same counter then times the
        // 0.25-second window.
        if (!shoot && shootTime > 2) {
            shoot = true;
            shootTime = 0;
        } else
        if (shoot && shootTime < 0.25f) {
            // isShoot allows one shot per window; with the cat out of range the check repeats each
            // frame until the window closes.
            if (!isShoot) {
                // Sprite x is compared with the cat's body x, giving the range [cat − 3.36, cat +
                // 3.36): with the cat at 10, a sniper at 6.7 fires and one at 6.6 does not.
                float catPosition = screen.getPlayer().body.getPosition().x;
                // only shoot when the cat is within range
                if (getX() < catPosition + 3.36f &&
                        !(getX() < catPosition - 3.36f)
                        ) {
                    CatMario.manager.get("sounds/turtleSniperSweesh.wav", Sound.class).play();
                    shootsCount++;
                    // every third shot the sniper stops and jumps
                    if (shootsCount >= 3) {
                        // On the third fire the sniper stops and jumps instead of spawning a
                        // bullet, staying still until the window closes.
                        velocity.x = 0;
                        body.applyLinearImpulse(0, 3.5f, 0, 0, true);
                    } else
                    if (!region.isFlipX()) {
                        screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.16f), TurtleSniperBulletLeft.class));
                    } else {
                        screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.16f), TurtleSniperBulletRight.class));
                    }
                    isShoot = true;
                }
            }
        } else
        if (shoot && shootTime >= 0.25f) {
            // Closing the window after a third fire resumes walking at speed 1 in the facing
            // direction, resets the count and spawns the delayed bullet.
            if (shootsCount >= 3) {
                velocity.x = !region.isFlipX() ? -1 : 1;
                shootsCount = 0;
                if (!region.isFlipX()) {
                    screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.16f), TurtleSniperBulletLeft.class));
                } else {
                    screen.spawnItem(new ItemDef(new Vector2(body.getPosition().x, body.getPosition().y + 0.16f), TurtleSniperBulletRight.class));
                }
            }
            shoot = false;
            isShoot = false;
            shootTime = 0;
            stateTime = 0;
        }
        // The shooting pose shows only while the window is open; otherwise the two-frame walk
        // cycles every 0.25 s on stateTime, which restarts after each window.
        region = shoot && shootTime < 0.25f ? regionShoot : (TextureRegion) walkAnimation.getKeyFrame(stateTime, true);

        // At zero speed, as during the jump, the facing is left as it was.
        if ((velocity.x > 0 && !region.isFlipX()) || (velocity.x < 0 && region.isFlipX())) {
            region.flip(true, false);
        }

        stateTime += delta;
        return region;
    }

    public TurtleSniperEnemy(GameScreen screen, float x, float y) {
        super(screen, x, y);
        frames = new Array<TextureRegion>();
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("turtle_sniper"), 0 ,0, 32, 32));
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("turtle_sniper"), 32 ,0, 32, 32));
        walkAnimation = new Animation(0.25f, frames);
        regionShoot = new TextureRegion(CatMario.getAtlas().findRegion("turtle_sniper"), 64 ,0, 32, 32);

        setBounds(getX(), getY(), 0.2f, 0.24f);
        stateTime = 0f;
        shootTime = 0f;
        shootsCount = 0;
        region = (TextureRegion) walkAnimation.getKeyFrame(stateTime, true);
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        shoot = false;
    }

    @Override
    protected void defineEnemy() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(def);
        body.setGravityScale(3);

        FixtureDef fixtureDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.07f);

        fixtureDef.filter.categoryBits = CatMario.ENEMY_BIT;
        // Unlike TurtleEnemy, ENEMY_BIT is left out of this mask, and the head fixture reuses it.
        fixtureDef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;

        fixtureDef.shape = shape;
        fixtureDef.restitution = 0.005f;
        body.createFixture(fixtureDef).setUserData(this);

        PolygonShape head = new PolygonShape();
        Vector2[] vertices = new Vector2[4];
        vertices[0] = new Vector2(-5, 11).scl(0.01f);
        vertices[1] = new Vector2(5, 11).scl(0.01f);
        vertices[2] = new Vector2(-4, 6).scl(0.01f);
        vertices[3] = new Vector2(4, 6).scl(0.01f);

        head.set(vertices);
        fixtureDef.shape = head;
        fixtureDef.restitution = 0.5f;
        fixtureDef.filter.categoryBits = CatMario.ENEMY_HEAD_BIT;

        body.createFixture(fixtureDef).setUserData(this);
    }

    @Override
    public void draw(Batch batch) {
        if (!destroyed) {
            super.draw(batch);
        }
    }

    @Override
    public void hitByEnemy(Enemy enemy) {
        if (enemy instanceof TurtleEnemy) {
            TurtleEnemy turtle = (TurtleEnemy) enemy;
            // Only a moving shell marks the sniper for removal; other enemies cause no bounce or
            // reversal.
            if (turtle.currentState == TurtleEnemy.State.MOVING_SHELL) {
                setToDestroy = true;
            }
        }
    }

    @Override
    public void hitByItem(Item item) {
        if (item instanceof Mushroom) {
            CatMario.manager.get("sounds/enemyMushroom.wav", Sound.class).play();
            setToDestroy = true;
        } else
            if (item instanceof Star) {
                CatMario.manager.get("sounds/grow.wav", Sound.class).play();
                setToDestroy = true;
            } else
                if (item instanceof MushroomAmanita) {
                    // Amanita only plays a sound; the sniper survives it.
                    CatMario.manager.get("sounds/enemyAmanita.wav", Sound.class).play();
                }
    }

    @Override
    public void hitCat(Enemy enemy) {
        catHit = true;
    }

    @Override
    public void hitOnHead(Cat cat) {
        CatMario.manager.get("sounds/bump.wav", Sound.class).play();
        CatMario.sInGoogle.incrementAchievementGPGS("YOUR_ACHIEVEMENT_ID_2");
        Hud.addScore(300);
        setToDestroy = true;
    }

    @Override
    public void update(float delta) {
        // shootTime must advance before getFrame so the cycle thresholds see this frame's time.
        shootTime += delta;
        setRegion(getFrame(delta));
        // destroyed makes destroyBody run only once, and a cat hit takes precedence, so a marked
        // sniper that has hit the cat is not removed here.
        if (setToDestroy && !destroyed && !catHit) {
            world.destroyBody(body);
            destroyed = true;
            stateTime = 0;
        } else {
            if (!destroyed && !catHit) {
                // Only x is driven; y is taken back from the body so gravity (scale 3) and the
                // jump impulse still act.
                body.setLinearVelocity(velocity.x, body.getLinearVelocity().y);
            } else
            if (!catHit) {
                // A destroyed sniper that did not hit the cat skips repositioning; after a cat hit
                // the sprite still follows the body, raised by 0.02 over centre.
                return;
            }

            setPosition(body.getPosition().x - getWidth() / 2, (body.getPosition().y - getHeight() / 2) + 0.02f);
        }
    }
}
