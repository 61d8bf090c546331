/*
 * A stationary enemy that fires SealHorizontalEnemy projectiles on a timer. update advances
 * stateTime and stateTimeMushroom, keeps the body at velocity (x set to 0) and pushes the current
 * frame into the sprite. draw runs the firing cycle from those timers and picks the frame, so a
 * frame chosen in draw shows only after the next update. Item hits set eatMushroom, which adds an
 * extra seal at each phase change of the cycle. A stomp scores 300, bumps an achievement and
 * removes the body on the next update.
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

public class CannonEnemy extends Enemy {

    /**
     * Seconds since the last phase change of the firing cycle in draw; only update advances it.
     */
    private float stateTime;
    private boolean setToDestroy;
    private boolean catHit;
    /**
     * True during the firing phase, from the end of the 2 s wait until 0.2 s later.
     */
    private boolean shoot;
    /**
     * Limits each firing phase to one seal, because draw runs every frame while stateTime < 0.1.
     */
    private boolean isShoot;
    /**
     * Time since the last extra seal; the next one needs more than 0.3 s to have passed.
     */
    private float stateTimeMushroom;
    /**
     * Set by any of the three item types and never cleared here, so the extra seals continue for
     * the cannon's life.
     */
    private boolean eatMushroom;

    private TextureRegion regionNoShoot;
    private TextureRegion regionShoot;
    /**
     * Frame chosen by draw and applied by update through setRegion.
     */
    private TextureRegion region;

    public CannonEnemy(GameScreen screen, float x, float y) {
        super(screen,x,y);
        regionNoShoot = new TextureRegion(CatMario.getAtlas().findRegion("cannon"));
        region = new TextureRegion(regionNoShoot);
        regionShoot = new TextureRegion(CatMario.getAtlas().findRegion("cannon_bum"));
        setBounds(getX(), getY(), 0.24f, 0.24f);
        stateTime = 0;
        setToDestroy = false;
        destroyed = false;
        catHit = false;
        shoot = false;
        eatMushroom = false;
        // The cannon doesn't move sideways, and update reapplies this velocity every frame.
        velocity.x = 0;
    }

    @Override
    protected void defineEnemy() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.07f);
        fixtureDef.filter.categoryBits = CatMario.ENEMY_BIT;
        // Unlike the circle enemies, this mask leaves out ENEMY_BIT, so under Box2D filtering
        // neither fixture collides with fixtures whose category is ENEMY_BIT.
        fixtureDef.filter.maskBits = CatMario.GROUND_BIT | CatMario.CAT_BIT | CatMario.BRICK_BIT
                | CatMario.COIN_BIT | CatMario.OBJECT_BIT | CatMario.ITEM_BIT
                | CatMario.PLATFORM_BIT;
        fixtureDef.shape = shape;
        fixtureDef.restitution = 0.005f;
        body.createFixture(fixtureDef).setUserData(this);

        // This second fixture sits above the body centre (y 0.06 to 0.11 after scaling by 0.01).
        // It has its own category bits, so contacts can tell it from the circle. fixtureDef is
        // reused, so it keeps the body's mask.
        PolygonShape pShape = new PolygonShape();
        Vector2[] vertice = new Vector2[4];
        vertice[0] = new Vector2(-5,11).scl(0.01f);
        vertice[1] = new Vector2(5,11).scl(0.01f);
        vertice[2] = new Vector2(-4,6).scl(0.01f);
        vertice[3] = new Vector2(4,6).scl(0.01f);
        pShape.set(vertice);

        pShape.set(vertice);
        fixtureDef.shape = pShape;
        fixtureDef.restitution = 0.5f;
        // The head gets restitution 0.5 against 0.005 on the circle; Box2D mixes restitution by
        // the larger value, so contacts with the head bounce.
        fixtureDef.filter.categoryBits = CatMario.ENEMY_HEAD_BIT;
        body.createFixture(fixtureDef).setUserData(this);
    }

    @Override
    public void draw(Batch batch) {
        if(!destroyed)
            super.draw(batch);

        // The waiting phase ends after more than 2 s: switch to firing and restart the clock.
        if (!shoot && stateTime > 2) {
            region = regionNoShoot;
            shoot = true;
            stateTime = 0;
            // Extra seals need no player in range and play no sound.
            if (eatMushroom && stateTimeMushroom > 0.3f) {
                screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2 + 0.12f), SealHorizontalEnemy.class));
                stateTimeMushroom = 0;
            }
        } else if (shoot && stateTime < 0.1f) {
            region = regionShoot;
            if (!isShoot) {
                float heroPos = screen.getPlayer().body.getPosition().x;
                // Fires only when the sprite's left edge lies in [heroPos - 3.36, heroPos + 3.36).
                // With the hero at x 10 that is 6.64 up to 13.36, so a cannon at 14 lets the phase
                // pass without a shot.
                if (getX() < heroPos + 3.36f && !(getX() < heroPos - 3.36f)) {
                    CatMario.manager.get("sounds/shot_cannon.wav", Sound.class).play();
                    // The seal starts at (body.x - 0.12, body.y), because the -0.12 half height
                    // and the +0.12 cancel.
                    screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2 + 0.12f), SealHorizontalEnemy.class));
                    isShoot = true;
                }
            }
        } else if (shoot && stateTime >= 0.2f) {
            region = regionNoShoot;
            shoot = false;
            isShoot = false;
            stateTime = 0;
            if (eatMushroom && stateTimeMushroom > 0.3f) {
                screen.spawnEnemy(new EnemyDef(new Vector2(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2 + 0.12f), SealHorizontalEnemy.class));
                stateTimeMushroom = 0;
            }
        }
    }

    @Override
    public void hitByEnemy(Enemy enemy) {
        // Only a moving shell flags it; other enemy contacts leave the cannon as it is.
        if(enemy instanceof TurtleEnemy && ((TurtleEnemy) enemy).currentState == TurtleEnemy.State.MOVING_SHELL){
            setToDestroy = true;
        }
    }

    @Override
    public void hitByItem(Item item) {
        // None of the items harm the cannon; each plays its sound and turns on the extra seals.
        if (item instanceof Mushroom) {
            CatMario.manager.get("sounds/enemyMushroom.wav", Sound.class).play();
            eatMushroom = true;
        } else if (item instanceof Star) {
            CatMario.manager.get("sounds/grow.wav", Sound.class).play();
            eatMushroom = true;
        } else if (item instanceof MushroomAmanita) {
            CatMario.manager.get("sounds/enemyAmanita.wav", Sound.class).play();
            eatMushroom = true;
        }
    }

    @Override
    public void hitCat(Enemy enemy) {
        // Stops update applying velocity and blocks removal, while the sprite keeps following the
        // body.
        catHit = true;
    }

    @Override
    public void hitOnHead(Cat cat) {
        CatMario.manager.get("sounds/bump.wav", Sound.class).play();
        CatMario.sInGoogle.incrementAchievementGPGS("CgkIk6Ot_dsLEAIQGQ");
        Hud.addScore(300);
        setToDestroy = true;
    }

    @Override
    public void update(float delta) {
        stateTime += delta;
        stateTimeMushroom += delta;
        // catHit blocks removal, so a cannon that has touched the cat is not destroyed by this
        // branch.
        if(setToDestroy && !destroyed && !catHit) {
            world.destroyBody(body);
            destroyed = true;
            stateTime = 0;
        } else {
            if(!destroyed && !catHit) {
                body.setLinearVelocity(velocity);
            } else if (!catHit)
                return;
            // The sprite's lower-left corner comes from the body centre, raised 0.04 so the 0.24
            // sprite sits above the 0.07 circle.
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2 + 0.04f);
            setRegion(region);
        }
    }
}
