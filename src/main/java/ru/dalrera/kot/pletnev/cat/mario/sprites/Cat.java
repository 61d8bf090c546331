/*
 * Player sprite backed by a Box2D body; the screen calls update each frame, which places the
 * sprite on the body, picks a texture region from the current state and performs any pending body
 * rebuild. Hit, death, growth and win methods mostly set flags, play sounds and change collision
 * filters, while swapping between the one-circle and two-circle bodies is deferred to update
 * through timeToDefineBigCat and timeToRedefineCat. Dying and winning set every fixture's mask to
 * NOTHING_BIT, so the body then passes through everything.
 */
package ru.dalrera.kot.pletnev.cat.mario.sprites;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

public class Cat extends Sprite {
    /**
     * getState picks WIN, DEAD or GROWING from flags first, and only then uses velocity to choose
     * RUNNING, JUMPING or STANDING.
     */
    public enum State{FALLING, JUMPING,STANDING, RUNNING, GROWING, DEAD, WIN};
    public State currentState;
    /**
     * Compared with currentState every frame to reset stateTimer, and lets a jump keep the JUMPING
     * look while falling back down.
     */
    public State previousState;
    public World world;
    /**
     * Replaced by a new body whenever the cat grows or shrinks, so read it fresh instead of
     * keeping the reference.
     */
    public Body body;

    private TextureRegion catStand;
    /**
     * Big and small variants are cut from the same 64x64 cells of cat_states; only the sprite
     * bounds differ.
     */
    private TextureRegion bigCatStand;
    private TextureRegion catJump;
    private TextureRegion bigCatJump;
    private TextureRegion catDead;

    /**
     * Raw Animation type, so getKeyFrame results are cast to TextureRegion in getFrame.
     */
    private Animation catRun;
    private Animation bigCatRun;
    private Animation growCat;

    private GameScreen screen;

    /**
     * Seconds spent in the current state; drives the run and grow frames and restarts at 0 on any
     * state change.
     */
    private float stateTimer;
    /**
     * Accumulates time only after fallCat has started a fall.
     */
    private float stateFallTimer;
    /**
     * Last facing direction, kept while horizontal velocity is zero so a standing cat keeps facing
     * the way it moved.
     */
    private boolean runningRight;
    private boolean catIsBig;
    /**
     * True from grow until the single grow frame has played, holding the state at GROWING.
     */
    private boolean runGrowAnimation;
    private boolean timeToDefineBigCat;
    private boolean timeToRedefineCat;
    private boolean catIsDead;
    private boolean catIsWin;
    /**
     * Menu mode builds a static sensor-only body, so the cat stands still and nothing pushes
     * against it.
     */
    private boolean isMenu;

    private boolean fallPipeCat;
    /**
     * Body y at the moment fallCat ran; update compares the falling body against it.
     */
    private float yFallPipe;
    private boolean fallPipeCatOk;

    public Cat(GameScreen screen, boolean isMenu){
        this.isMenu = isMenu;
        this.screen = screen;
        // The world must be set before defineCat below, which creates the body in it.
        this.world = screen.getWorld();

        currentState = State.STANDING;
        previousState = State.STANDING;

        stateTimer = 0;
        stateFallTimer = 0;

        runningRight = true;

        Array<TextureRegion> frames = new Array<TextureRegion>();
        //кот выглядит мертвым
        catDead = new TextureRegion(CatMario.getAtlas().findRegion("cat_states"), 128, 0, 64, 64);

        //прыжок маленького кота
        catJump = new TextureRegion(CatMario.getAtlas().findRegion("cat_states"), 192, 0, 64, 64);

        //прыжок большого кота
        bigCatJump = new TextureRegion(CatMario.getAtlas().findRegion("cat_states"), 192, 0, 64, 64);

        //держать маленького кота
        catStand = new TextureRegion(CatMario.getAtlas().findRegion("cat_states"), 0, 0, 64, 64);

        //держать большого кота
        bigCatStand = new TextureRegion(CatMario.getAtlas().findRegion("cat_states"), 0, 0, 64, 64);

        //анимация бега маленького кота
        frames.add(catStand);
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("cat_states"), 64, 0, 64, 64));
        // Two frames of 0.3 s looped by stateTimer: at 0.45 s the index is 1, at 0.65 s it wraps
        // to 0. The frames array is then cleared and reused for the next animation.
        catRun = new Animation(0.3f, frames);
        frames.clear();

        //анимация бега большого кота
        frames.add(bigCatStand);
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("cat_states"), 64, 0, 64, 64));
        bigCatRun = new Animation(0.3f, frames);
        frames.clear();

        //анимация роста кота
        frames.add(new TextureRegion(CatMario.getAtlas().findRegion("cat_states"), 64, 0, 64, 64));
        // Single 0.2 s frame; isAnimationFinished turns true once stateTimer reaches about 0.2 s,
        // which ends GROWING.
        growCat = new Animation(0.2f, frames);

        defineCat();

        // Sprite size in world units; grow and the shrinking hits rescale it from here.
        setBounds(0, 0, 0.2f, 0.16f);
        setRegion(catStand);
    }

    /**
     * Order per frame: place the sprite, choose the frame (which also updates state, facing and
     * the fall-out check), then any deferred body rebuild, the hole-fall progress and the timeout
     * check.
     */
    public void update(float delta){
        //обновляем место в спрайте в соответствии с тем, где находится в игре
        if (catIsBig)
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2 - 0.06f);
        else
            setPosition(body.getPosition().x - getWidth() / 2, body.getPosition().y - getHeight() / 2);

        //обновляем спрайт в соответствии с соответствующей анимацией кота
        setRegion(getFrame(delta));

        if (timeToDefineBigCat)
            defineBigCat();

        //возвращаемся к размеру маленького кота после удара большого
        if(timeToRedefineCat)
            redefineCat();

        //кот упал в дыру
        if (fallPipeCat){
            // The fall counts as done once the body is more than 0.16 below where it started: from
            // yFallPipe 1.0 the flag sets when y drops under 0.84.
            if(body.getPosition().y < yFallPipe - 0.16f){
                fallPipeCatOk = true;
            }
            stateFallTimer += delta;
        }

        //если кот еще жив, а время вышло
        if (!isDead() && Hud.worldTimer == 0){
            hitCat();
        }
    }

    /**
     * Besides returning the region, updates currentState, flips shared regions to face the
     * movement, kills the cat once it drops below -0.16, and advances or resets stateTimer.
     */
    private TextureRegion getFrame(float delta){
        //получаем текущее состояние
        currentState = getState();

        TextureRegion region;

        switch (currentState){
            case GROWING:
                region = (TextureRegion)growCat.getKeyFrame(stateTimer);
                // Clearing the flag lets the next getState fall through to the velocity-based
                // states.
                if (growCat.isAnimationFinished(stateTimer))
                    runGrowAnimation = false;
                break;
            case JUMPING:
                region = catIsBig ? bigCatJump : catJump;
                break;
            case RUNNING:
                region = (TextureRegion)(catIsBig ? bigCatRun.getKeyFrame(stateTimer, true) : catRun.getKeyFrame(stateTimer, true));
                break;
            case WIN:
                region = catIsBig ? bigCatJump : catJump;
                break;
            case DEAD:
                region = catDead;
                break;
            default:
                region = catIsBig ? bigCatStand : catStand;
                break;
        }

        //определяем, в каком направлении движется кот
        if ((body.getLinearVelocity().x < 0 || !runningRight) && !region.isFlipX()){
            region.flip(true, false);
            runningRight = false;
        }
        else if((body.getLinearVelocity().x > 0 || runningRight) && region.isFlipX()){
            region.flip(true, false);
            runningRight = true;
        }

        //Если кот падает вниз
        if ((body.getPosition().y < -0.16f)){
            // flyHitCat returns at once if the cat is already dead or has won, so repeated frames
            // below the level do nothing more.
            flyHitCat();
        }

        //если текущее состояние такое же, как предыдущее увеличиваем счетчик состояний
        //в противном случае он меняется на 0
        stateTimer = currentState == previousState ? stateTimer + delta : 0;

        //обновляем предыдущее состояние
        previousState = currentState;
        return region;
    }

    /**
     * Priority runs from the win, death and grow flags to movement. Any horizontal velocity wins
     * over vertical, so a running jump reads RUNNING. Velocity (0, -1) after a jump gives JUMPING,
     * but the same velocity after walking off a ledge gives STANDING.
     */
    public State getState(){
        //Условия победы, смерти и роста кота
        if (catIsWin)
            return State.WIN;
        else if (catIsDead)
            return State.DEAD;
        else if (runGrowAnimation)
            return State.GROWING;

        //Если кот двигается по оси x
        //то есть не равно нулю, то он должен двигаться
        if (body.getLinearVelocity().x != 0)
            return State.RUNNING;
        else if (body.getLinearVelocity().y > 0 || (body.getLinearVelocity().y < 0 && previousState == State.JUMPING))
            return State.JUMPING;
        else
            return State.STANDING;
    }

    /**
     * Used for damage without an enemy, such as the timeout in update; a big cat only shrinks, a
     * small one dies, and a dead or winning cat is ignored.
     */
    public void hitCat(){
        //если мы еще не умерли - умрем
        if (!catIsDead && !catIsWin){
            if (catIsBig){
                catIsBig = false;
                timeToRedefineCat = true;
                // Halves the height (0.32 back to 0.16) at width 0.19; the body itself is rebuilt
                // on the next update via redefineCat.
                setBounds(getX(), getY(), 0.19f, getHeight() / 2);
            }
            else{
                CatMario.manager.get("sounds/catDied.wav", Sound.class).play();
                catIsDead = true;
                Filter filter = new Filter(); //новый фильтр
                filter.maskBits = CatMario.NOTHING_BIT; //кот больше ни с чем не сталкивается
                for (Fixture fixture : body.getFixtureList())
                    fixture.setFilterData(filter);
                // With every mask at NOTHING_BIT the upward impulse lets the cat jump and then
                // fall through the level.
                body.applyLinearImpulse(new Vector2(0, 4f), body.getWorldCenter(), true); //создает эффект отскока кота,
                //прикладывая импульс, красная линия,
                //проходящая через нек. область кота
            }
        }
    }

    /**
     * A standing shell is kicked instead of hurting the cat, right when the cat's x is at or left
     * of the turtle's and left otherwise. Any other contact shrinks a big cat, or kills a small
     * one that is neither dead nor winning.
     */
    public void hit(Enemy enemy){
        //если удар привел к черепашке в панцире, то запускаем черепаху в сторону и не наносим удар
        //иначе удар - уменьшение до маленького кота или смерть кота
        if(enemy instanceof TurtleEnemy && ((TurtleEnemy)enemy).getCurrentState() == TurtleEnemy.State.STANDING_SHELL){
            ((TurtleEnemy)enemy).kick(this.getX() <= enemy.getX() ? TurtleEnemy.KICK_RIGHT_SPEED : TurtleEnemy.KICK_LEFT_SPEED);
        }
        else{
            if (catIsBig){
                catIsBig = false;
                enemy.hitOnHead(this);
                timeToRedefineCat = true;
                setBounds(getX(), getY(), 0.19f, getHeight() / 2);
            }
            else{
                if (!catIsDead && !catIsWin) {
                    CatMario.manager.get("sounds/catDied.wav", Sound.class).play();
                    catIsDead = true;
                    Filter filter = new Filter(); //новый фильтр
                    filter.maskBits = CatMario.NOTHING_BIT; //кот больше ни с чем не сталкивается
                    for (Fixture fixture : body.getFixtureList())
                        fixture.setFilterData(filter);
                    enemy.hitCat(enemy);
                    body.applyLinearImpulse(new Vector2(0, 4f), body.getWorldCenter(), true); //создает эффект отскока кота,
                }
            }
        }
    }

    /**
     * Kills the cat whatever its size: a slight downward push starts the fall, and the start
     * height is recorded so update can tell once the cat has sunk 0.16.
     */
    public void fallCat(){
        if (!catIsDead && !catIsWin) {
            CatMario.manager.get("sounds/catDied.wav", Sound.class).play();
            catIsDead = true;
            Filter filter = new Filter(); //новый фильтр
            filter.maskBits = CatMario.NOTHING_BIT; //кот больше ни с чем не сталкивается
            for (Fixture fixture : body.getFixtureList())
                fixture.setFilterData(filter);
            body.applyLinearImpulse(new Vector2(0, -0.1f), body.getWorldCenter(), true);
            fallPipeCat = true;
            yFallPipe = body.getPosition().y;
        }
    }

    /**
     * Death for a cat already below the level: it has no impulse, since the body is already out of
     * view.
     */
    public void flyHitCat(){
        if (!catIsDead && !catIsWin) {
            CatMario.manager.get("sounds/catDied.wav", Sound.class).play();
            catIsDead = true;
            Filter filter = new Filter(); //новый фильтр
            filter.maskBits = CatMario.NOTHING_BIT; //кот больше ни с чем не сталкивается
            for (Fixture fixture : body.getFixtureList())
                fixture.setFilterData(filter);
        }
    }

    /**
     * Only stops the music and plays the win sound; no state or physics changes here.
     */
    public void gameWin(){
        screen.music.stop();
        CatMario.manager.get("sounds/win.wav", Sound.class).play();
    }

    /**
     * Runs once per cat because of the catIsWin guard. Velocity is zeroed first so the win jump
     * (0.15, 4) is the same whatever the prior motion; on level choice 2 a small negative gravity
     * scale lets the body keep drifting upward.
     */
    public void catWin(){
        if (!catIsWin) {
            screen.music.stop();
            CatMario.manager.get("sounds/win.wav", Sound.class).play();
            CatMario.setLevelScore(0);
            CatMario.setTime(300);
            catIsWin = true;
            Filter filter = new Filter();
            filter.maskBits = CatMario.NOTHING_BIT; //кот больше ни с чем не сталкивается
            for (Fixture fixture : body.getFixtureList())
                fixture.setFilterData(filter);
            body.setLinearVelocity(0, 0);
            if (CatMario.getLevelChoice() == 2) body.setGravityScale(-0.01f);
            CatMario.setCatPos();
            body.applyLinearImpulse(new Vector2(0.15f, 4f), body.getWorldCenter(), true); //создает эффект отскока кота,

        }
    }

    /**
     * Nothing checks catIsBig first, so another call doubles the height again (0.16 to 0.32, then
     * 0.64) and schedules another rebuild.
     */
    public void grow(){
        CatMario.manager.get("sounds/grow.wav", Sound.class).play();

        CatMario.sInGoogle.unlockAchievementGPGS("YOUR_ACHIEVEMENT_ID_GROW");

        runGrowAnimation = true;
        catIsBig = true;
        timeToDefineBigCat = true;
        setBounds(getX(), getY(), 0.22f, getHeight() * 2);
    }

    public boolean isDead(){return catIsDead;}

    public boolean isWin(){return catIsWin;}

    public float getStateTimer(){return stateTimer; }

    public boolean isBig(){return catIsBig; }

    /**
     * Body y in world units scaled by CatMario.PPM.
     */
    public float getPlayerY(){return body.getPosition().y * CatMario.PPM;}

    public boolean getFallPipeOk(){return fallPipeCatOk;}

    /**
     * Builds the small body at the saved position; in menu mode it is static, 0.09 lower, and made
     * only of sensors.
     */
    public void defineCat(){
        BodyDef bdef = new BodyDef();
        if (!isMenu) {
            bdef.position.set(CatMario.getSavePositionX(), CatMario.getSavePositionY());
            bdef.type = BodyDef.BodyType.DynamicBody;
        }
        else {
            bdef.position.set(CatMario.getSavePositionX(), CatMario.getSavePositionY() - 0.09f);
            bdef.type = BodyDef.BodyType.StaticBody;
        }
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.06f);

        if(!isMenu) {
            fdef.filter.categoryBits = CatMario.CAT_BIT;
            // Box2D reports a contact only when each fixture's mask includes the other's category,
            // so categories missing here pass through the cat.
            fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.BRICK_BIT | CatMario.COIN_BIT
                    | CatMario.ENEMY_BIT | CatMario.ENEMY_HEAD_BIT | CatMario.ITEM_BIT
                    | CatMario.TRAP_BIT | CatMario.SEAL_BIT | CatMario.PLATFORM_BIT
                    | CatMario.INVIS_BLOCK_BIT;
        }
        else{
            fdef.isSensor = true;
        }

        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);

        EdgeShape head = new EdgeShape();
        // A 0.04-wide sensor edge on top of the 0.06 circle that reports bumps from below without
        // a physical response.
        head.set(new Vector2(-0.02f, 0.06f), new Vector2(0.02f, 0.06f));
        if(!isMenu) {
            fdef.filter.categoryBits = CatMario.CAT_HEAD_BIT;
            fdef.filter.maskBits = CatMario.BRICK_BIT | CatMario.COIN_BIT | CatMario.PLATFORM_BIT
                    | CatMario.INVIS_BLOCK_BIT;
            fdef.shape = head;
            fdef.isSensor = true;
        }
        else{
            // In menu mode fdef still holds the circle, so this second fixture is another sensor
            // circle rather than the head edge.
            fdef.isSensor = true;
        }

        body.createFixture(fdef).setUserData(this); //считывание столкновения датчика головы кота с землей или предметом
        // Fixtures keep their own copies of the shapes, so the native shapes are freed once both
        // fixtures exist.
        shape.dispose();
        head.dispose();
    }

    /**
     * Called from update after grow. The new body starts at rest, 0.1 above the old centre, and
     * its mask adds OBJECT_BIT but lacks PLATFORM_BIT and INVIS_BLOCK_BIT, so a big cat passes
     * through fixtures in those categories.
     */
    public void defineBigCat(){
        Vector2 currentPosition = body.getPosition();
        world.destroyBody(body);

        BodyDef bdef = new BodyDef();
        // Raising the origin by 0.1 puts the lower circle's centre (offset -0.14) 0.04 below the
        // old centre.
        bdef.position.set(currentPosition.add(0, 0.1f));
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.06f);
        fdef.filter.categoryBits = CatMario.CAT_BIT;
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.BRICK_BIT | CatMario.COIN_BIT
                | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ENEMY_HEAD_BIT
                | CatMario.ITEM_BIT | CatMario.TRAP_BIT | CatMario.SEAL_BIT;

        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);
        //display the 2nd part of big cat
        shape.setPosition(new Vector2(0, -0.14f));
        body.createFixture(fdef).setUserData(this);

        EdgeShape head = new EdgeShape();
        head.set(new Vector2(-0.02f, 0.06f), new Vector2(0.02f, 0.06f));
        fdef.filter.categoryBits = CatMario.CAT_HEAD_BIT;
        fdef.filter.maskBits = CatMario.BRICK_BIT | CatMario.COIN_BIT | CatMario.PLATFORM_BIT;
        fdef.shape = head;
        fdef.isSensor = true;

        body.createFixture(fdef).setUserData(this); //считывание столкновения датчика головы кота с землей или предметом
        shape.dispose();
        head.dispose();
        // Cleared so the next update does not rebuild the body again.
        timeToDefineBigCat = false;

    }

    /**
     * Called from update after a shrinking hit. It rebuilds one circle plus head sensor at the
     * same position and at rest, with a mask that keeps OBJECT_BIT and INVIS_BLOCK_BIT but not
     * PLATFORM_BIT.
     */
    private void redefineCat(){
        Vector2 currentPosition = body.getPosition();
        world.destroyBody(body);

        BodyDef bdef = new BodyDef();
        bdef.position.set(currentPosition);
        bdef.type = BodyDef.BodyType.DynamicBody;
        body = world.createBody(bdef);

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(0.06f);
        fdef.filter.categoryBits = CatMario.CAT_BIT;
        fdef.filter.maskBits = CatMario.GROUND_BIT | CatMario.BRICK_BIT | CatMario.COIN_BIT
                | CatMario.OBJECT_BIT | CatMario.ENEMY_BIT | CatMario.ENEMY_HEAD_BIT
                | CatMario.ITEM_BIT | CatMario.TRAP_BIT | CatMario.SEAL_BIT
                | CatMario.INVIS_BLOCK_BIT;

        fdef.shape = shape;
        body.createFixture(fdef).setUserData(this);

        EdgeShape head = new EdgeShape();
        head.set(new Vector2(-0.02f, 0.06f), new Vector2(0.02f, 0.06f));
        fdef.filter.categoryBits = CatMario.CAT_HEAD_BIT;
        fdef.filter.maskBits = CatMario.BRICK_BIT | CatMario.COIN_BIT | CatMario.PLATFORM_BIT
                | CatMario.INVIS_BLOCK_BIT;
        fdef.shape = head;
        fdef.isSensor = true;

        body.createFixture(fdef).setUserData(this); //считывание столкновения датчика головы кота с землей или предметом
        shape.dispose();
        head.dispose();
        timeToRedefineCat = false;
    }
}
