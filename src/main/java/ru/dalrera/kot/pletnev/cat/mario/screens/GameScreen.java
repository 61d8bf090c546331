/*
 * Runs one playing or menu screen of the platformer. The constructor picks the music and a tiled
 * map from the chosen level, then builds the Box2D world, the cat and the HUD. Each frame, render
 * first calls update. update spawns at most one queued item and one queued enemy, routes input to
 * play, pause or menu handling, steps physics, updates sprites while activating only bodies near
 * the player, and moves the camera. render then draws the map, sprites and particle effects. After
 * drawing, it either frees this screen or swaps in a game-over, menu or next-level screen.
 * Progress, records and scores live in static CatMario state that this screen reads and writes.
 */
package ru.dalrera.kot.pletnev.cat.mario.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.concurrent.LinkedBlockingQueue;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.BigCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CannonEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyDrobling;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.CircleEnemyThorns;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.Enemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.EnemyDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.FlyCircleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealHorizontalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.SealVerticalEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.enemies.TurtleSniperEnemy;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.CoinItem;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Item;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.ItemDef;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Mushroom;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.MushroomAmanita;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.Star;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletLeft;
import ru.dalrera.kot.pletnev.cat.mario.sprites.items.TurtleSniperBulletRight;
import ru.dalrera.kot.pletnev.cat.mario.sprites.traps.Trap;
import ru.dalrera.kot.pletnev.cat.mario.tools.B2WorldCreator;
import ru.dalrera.kot.pletnev.cat.mario.tools.WorldContactListener;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

/**
 * Implements InputProcessor, but every input callback below returns false. Play input is instead
 * read by polling the HUD flags and Gdx.input inside update.
 */
public class GameScreen implements Screen, InputProcessor {
    // Ссылка на центр игры
    private CatMario game;
    // Игровая камера
    private OrthographicCamera gamecam;
    // Область просмотра
    private Viewport gamePort;
    // Логирование FPS
    private FPSLogger fpsLogger;
    // Меню игры
    public Hud mHud;


    /**
     * Static, so all GameScreen instances share one cat, and each constructor overwrites it with a
     * new one.
     */
    public static Cat player;
    /**
     * Holds only items built from the spawn queue. Enemies and traps placed on the map are held by
     * creator instead.
     */
    private Array<Item> items;

    // Игровая карта
    public TmxMapLoader mapLoader;
    /**
     * Loaded per level in the constructor and released in dispose.
     */
    public TiledMap map;
    private OrthogonalTiledMapRenderer renderer;

    // Физика игрового движка и ее отладка
    private World world;
    private Box2DDebugRenderer b2d;

    // Создатель мира и очередь на создание предметов
    private B2WorldCreator creator;
    /**
     * Filled by spawnItem and drained by handleSpawningItems at the start of update, one entry per
     * call.
     */
    private LinkedBlockingQueue<ItemDef> itemsToSpawn;

    // Музыка уровня
    public Music music;

    // Проверка состояния паузы
    private boolean isPaused;
    // Проверка состояния меню
    private boolean isMenu;

    // Выбор уровня
    private int level;

    /**
     * Horizontal impulse applied on each frame that a direction button is held.
     */
    private float catSpeed;
    /**
     * Upward impulse for a small cat; a big cat gets 1 instead.
     */
    private float catJump;
    /**
     * Speed limit checked before each horizontal impulse is applied.
     */
    private float maxCatSpeed;

    /**
     * Enemies created from enemiesToSpawn. They are updated, activated and drawn exactly like
     * creator's map enemies, but kept in their own list.
     */
    private Array<Enemy> enemiesSpawn;
    private LinkedBlockingQueue<EnemyDef> enemiesToSpawn;

    /**
     * Replaced on every addParticles call, so only the latest pool is kept here.
     */
    private ParticleEffectPool particlePool;

    /**
     * Effects stay in this list and are drawn each frame until complete, then freed and removed in
     * render.
     */
    private Array<PooledEffect> effects; // Arraylist of the particle effects

    // Конструктор игры
    public GameScreen(CatMario game, Boolean isMenu) {
        this.game = game;
        this.isMenu = isMenu;
        // Pokazivanie reklamy posle pervoj smerti
        if (CatMario.getDeads() >= 1) {
            // Ads are requested only once CatMario.getDeads() reaches 1. The flag passed is true
            // on the menu screen and false in play.
            if (isMenu) {
                CatMario.mAdService.showAdView(true);
            } else {
                CatMario.mAdService.showAdView(false);
            }
        }
        // Sostoyanie igry
        isPaused = false;
        // Fps log
        fpsLogger = new FPSLogger();
        // Viewport
        gamecam = new OrthographicCamera();
        // Shows 4 by 2.08 world units. FitViewport keeps that aspect ratio on any screen size,
        // adding bars where needed.
        gamePort = new FitViewport(4.0f, 2.08f, gamecam);

        // Read once here; the music, the map and the later level logic all follow from this value.
        level = CatMario.getLevelChoice();
        // Muzyka urovnya
        if (isMenu) {
            // isMenu is checked first, so the menu plays its own track whatever level is chosen.
            // Levels 1 and 4 share the same track.
            music = CatMario.manager.get("music/mainMenu.ogg", Music.class);
        } else if (level == 1) {
            music = CatMario.manager.get("music/mainTheme.ogg", Music.class);
        } else if (level == 2) {
            music = CatMario.manager.get("music/level2.ogg", Music.class);
        } else if (level == 3) {
            music = CatMario.manager.get("music/level3.ogg", Music.class);
        } else if (level == 4) {
            music = CatMario.manager.get("music/mainTheme.ogg", Music.class);
        }
        music.setLooping(true);
        music.play();
        // Monetki, griby i ostalnoe
        items = new Array<Item>();
        itemsToSpawn = new LinkedBlockingQueue<ItemDef>();


        // Karta urovnya
        mapLoader = new TmxMapLoader();
        // Unlike the music, the map depends only on level, so the menu screen also loads and shows
        // the chosen level's map.
        if (level == 1) {
            map = mapLoader.load("maps/map1/map1.tmx");
        } else if (level == 2) {
            map = mapLoader.load("maps/map2/map2.tmx");
        } else if (level == 3) {
            map = mapLoader.load("maps/map3/map3.tmx");
        }else if (level == 4) {
            map = mapLoader.load("maps/finalLevel/map5.tmx");
        }

        // With a unit scale of 0.01, 100 map pixels make one world unit, so the 4-unit-wide
        // viewport spans 400 map pixels.
        renderer = new OrthogonalTiledMapRenderer(map, 0.01f);

        // Pozicija kamery
        gamecam.position.set(gamePort.getWorldWidth() / 2, gamePort.getWorldHeight() / 2, 0);

        // Fizicheskij world igry
        world = new World(new Vector2(0, -10), true);
        // Instrument dlya otladki igry
        b2d = new Box2DDebugRenderer();

        // map and world are both assigned before creator and the cat receive this, so getMap and
        // getWorld already return them during their construction.
        creator = new B2WorldCreator(this);

        // Sozdanie glavnogo personaja
        player = new Cat(this, isMenu);

        // Skorost i pryzhok kota
        catSpeed = 0.1f;
        // For example, a small cat standing still receives an upward impulse of 4.0, while a big
        // cat receives only 1.
        catJump = 4.0f;
        maxCatSpeed = 1.5f;

        // Kontrol kontaktov v igre
        world.setContactListener(new WorldContactListener());


        // Vragi
        enemiesSpawn = new Array<Enemy>();
        // Filled by spawnEnemy and drained by handleSpawningEnemies, one entry per update.
        enemiesToSpawn = new LinkedBlockingQueue<EnemyDef>();

        // Sozdanie igrovogo menu
        mHud = new Hud(isMenu);

        // Effekti chastits
        effects = new Array<PooledEffect>();
    }

    /**
     * world, map and player are all set in the constructor, so these getters return live objects
     * from then until dispose.
     */
    public World getWorld() {
        return world;
    }

    public TiledMap getMap() {
        return map;
    }

    public Cat getPlayer() {
        return player;
    }

    // Knopki upravleniya igroj
    public void handleInput(float dt) {

        // Кнопка влево
        if (mHud.isLeftPressed() && player.body.getLinearVelocity().x >= -maxCatSpeed) {
            // The speed limit is checked before the impulse, so the velocity can pass -maxCatSpeed
            // by up to one impulse's worth. For example, at -1.45 one more push still applies.
            player.body.applyLinearImpulse(new Vector2(-catSpeed, 0), player.body.getWorldCenter(), true);
        }
        // Кнопка вправо
        if (mHud.isRightPressed() && player.body.getLinearVelocity().x <= maxCatSpeed) {
            // Mirror of the left button, with the same overshoot past +maxCatSpeed.
            player.body.applyLinearImpulse(new Vector2(catSpeed, 0), player.body.getWorldCenter(), true);
        }
        // Прыжок
        if (mHud.isJumpPressed() && player.body.getLinearVelocity().y == 0) {
            // A jump starts only when the vertical velocity is exactly zero. The jump sound plays
            // for every jump that starts.
            CatMario.manager.get("sounds/jump.wav", Sound.class).play();
            // A big cat gets an upward impulse of 1 instead of catJump (4.0), so it jumps much
            // lower.
            if (!player.isBig())
                player.body.applyLinearImpulse(new Vector2(0, catJump), player.body.getWorldCenter(), true);
            else
                player.body.applyLinearImpulse(new Vector2(0, 1), player.body.getWorldCenter(), true);

            // Every jump unlocks one achievement and increments another. The ids are passed as
            // they stand.
            CatMario.sInGoogle.unlockAchievementGPGS("CgkIk6Ot_dsLEAIQAg");
            CatMario.sInGoogle.incrementAchievementGPGS("CgkIk6Ot_dsLEAIQAw");

            // Reset here so the next update does not jump again unless the HUD sets the flag anew.
            mHud.setJumpPressed(false);
        }
        // Padenie kota
        if (mHud.isFallPressed()) {
            // Setting the velocity to (0, -0.05) also zeroes any horizontal speed, so the cat
            // drops straight down.
            player.fallCat();
            player.body.setLinearVelocity(new Vector2(0, -0.05f));
        }
        // Pauza v igre
        if (mHud.isPausePressed()) {
            // Once isPaused is set, the next update routes input to handleInputPaused instead of
            // this method.
            isPaused = true;
            mHud.setVisibleMenu(true);
        }

        // Кнопка назад
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            // On the playing screen, the device back key pauses the game just like the HUD pause
            // button.
            isPaused = true;
            mHud.setVisibleMenu(true);
        }
    }

    // Knopki upravleniya menu
    private void handleInputMenu() {
        // Start v menu
        if (mHud.isStartBtPress()) {
            // Music is stopped first because the new GameScreen starts its own track. Start
            // resumes the level that CatMario.getLevel() returns.
            if (music.isPlaying())
                music.stop();
            CatMario.setLevelChoice(CatMario.getLevel());
            CatMario.setCatPos();
            // setScreen runs in the middle of update. render still draws this screen's frame, then
            // disposes it because game.getScreen() no longer returns this.
            game.setScreen(new GameScreen(game, false));
        }
        // Viboj pervogo levela
        if (mHud.isLevel1BtPress()) {
            // Each level button below follows the same pattern as Start, with the level fixed to
            // 1, 2, 3 or 4.
            if (music.isPlaying())
                music.stop();
            CatMario.setLevelChoice(1);
            CatMario.setCatPos();
            game.setScreen(new GameScreen(game, false));
        }
        // Viborj vtorogo levela
        if (mHud.isLevel2BtPress()) {
            if (music.isPlaying())
                music.stop();
            CatMario.setLevelChoice(2);
            CatMario.setCatPos();
            game.setScreen(new GameScreen(game, false));
        }

        // Viborj tretiego levela
        if (mHud.isLevel3BtPress()) {
            if (music.isPlaying())
                music.stop();
            CatMario.setLevelChoice(3);
            CatMario.setCatPos();
            game.setScreen(new GameScreen(game, false));
        }
        // Viborj finalnogo levela
        if (mHud.isLevel4BtPress()) {
            if (music.isPlaying())
                music.stop();
            CatMario.setLevelChoice(4);
            CatMario.setCatPos();
            game.setScreen(new GameScreen(game, false));
        }

        // Vyhod po knopke nazad
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            // On the menu, the back key quits the application instead of pausing.
            Gdx.app.exit();
        }
    }

    // Управление меню паузы
    private void handleInputPaused() {
        // Продолжить игру
        if (mHud.isResumePress()) {
            // Clearing isPaused sends the next update back to the normal play branch.
            isPaused = false;
            mHud.setVisibleMenu(false);
        }
        // Перезапуск игры
        if (mHud.isRestartPress()) {
            if (music.isPlaying())
                music.stop();
            // A restart keeps the current level choice and CatMario.levelDeadsCount; only a return
            // to the menu resets them.
            isPaused = false;
            mHud.setVisibleMenu(true);
            game.setScreen(new GameScreen(game, false));
        }
        // Возвращение в меню уровней
        if (mHud.isMenuPress()) {
            if (music.isPlaying())
                music.stop();
            // Per-level death count, score and time are reset, so the next level starts its
            // records from zero.
            CatMario.levelDeadsCount = 0;
            CatMario.setLevelScore(0);
            CatMario.setTime(300);
            game.setScreen(new GameScreen(game, true));
        }

        // While paused, the back key resumes play, the same as the resume button.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            isPaused = false;
            mHud.setVisibleMenu(false);
        }
    }

    // Обновление данных
    public void update(float dt) {
        // Активация данных
        handleSpawningItems();
        // Both spawn queues are served before physics steps, so new bodies are created outside
        // world.step. With one entry per call, three queued items appear over three frames.
        handleSpawningEnemies();

        // Taken before player.update, so this frame's activation window is centred on where the
        // cat was last frame.
        final float previousPositionX = player.getX();
        // Обычный ход игры
        if (!isPaused && !isMenu && !player.isDead() && !player.isWin()) {
            // Управление игровыми клавишами
            handleInput(dt);
            // Обновление игрового меню
            mHud.update(dt);
            // Шаг физического мира
            world.step(1 / 60f, 6, 2);
        }
        else if (isPaused) {
            // Управление клавишами меню паузы
            handleInputPaused();
        } else {
            // This branch also runs when the game is not paused but the cat is dead or has won.
            // Physics keeps stepping and the menu buttons are polled, while play controls are
            // ignored.
            handleInputMenu();
            world.step(1 / 60f, 6, 2);
        }
        // Runs in every branch, the paused branch included.
        player.update(dt);
        // Enemies placed on the map by creator. Bodies already destroyed are skipped entirely.
        for (Enemy enemy : creator.getEnemies()) {
            if (enemy.destroyed == false) {
                enemy.update(dt);
                // A body that update has just destroyed is not touched again
                if (enemy.destroyed) continue;
                // Aktivny tolko tela ryadom s igrokom
                if (enemy.getX() < previousPositionX + 3.04f && !(enemy.getX() < previousPositionX - 3.36f)) {
                    // A body is active only while previousPositionX - 3.36 <= x <
                    // previousPositionX + 3.04. For example, with the cat at 10, enemies between
                    // 6.64 and 13.04 simulate and all others are frozen.
                    enemy.body.setActive(true);
                } else {
                    enemy.body.setActive(false);
                }
            }
        }
        // Queue-spawned enemies use the same activation window as map enemies.
        for (Enemy enemy : enemiesSpawn) {
            if (enemy.destroyed == false) {
                enemy.update(dt);
                // A body that update has just destroyed is not touched again
                if (enemy.destroyed) continue;
                // Aktivny tolko tela ryadom s igrokom
                if (enemy.getX() < previousPositionX + 3.04f && !(enemy.getX() < previousPositionX - 3.36f)) {
                    enemy.body.setActive(true);

                } else {
                    enemy.body.setActive(false);

                }
            }
        }

        // Traps are never deactivated. They update and collide wherever the player is. A trap
        // that has destroyed its body is left alone: the body's fixtures no longer name it.
        for (Trap trap : creator.getTraps()) {
            trap.update(dt);
            // The size check comes first, so first() is never called on an empty fixture list.
            if (trap.body.getFixtureList().size > 0 && trap.body.getFixtureList().first().getUserData() == trap)
                trap.body.setActive(true);
        }

        // Items follow the same window as enemies, so a coin far from the cat stops simulating.
        for (Item item : items) {
            if (item.destroyed == false) {
                item.update(dt);
                if (item.destroyed) continue;
                if (item.getX() < previousPositionX + 3.04f && !(item.getX() < previousPositionX - 3.36f)) {
                    item.body.setActive(true);
                } else {
                    item.body.setActive(false);
                }
            }
        }

        // Изменение положения камеры
        if (player.currentState != Cat.State.DEAD && !player.isWin()) {
            // Only the x coordinate follows the cat. y stays where the constructor put it (half of
            // 2.08), and the camera freezes once the cat dies or wins.
            gamecam.position.x = player.body.getPosition().x;
        }
        // The camera is updated before setView, so the map renders with this frame's matrix.
        gamecam.update();
        renderer.setView(gamecam);
    }

    // Асинхронный запуск тел
    public void spawnItem(ItemDef itemDef) {
        // LinkedBlockingQueue is unbounded, so add never fails for lack of capacity. The item
        // appears on a later update.
        itemsToSpawn.add(itemDef);
    }

    /**
     * Handles at most one definition per call. A definition whose type matches none of the
     * branches is polled and dropped.
     */
    public void handleSpawningItems() {
        if (!itemsToSpawn.isEmpty()) {
            ItemDef itemDef = itemsToSpawn.poll();
            if (itemDef.type == Mushroom.class) {
                items.add(new Mushroom(this, itemDef.position.x, itemDef.position.y));
            }
            else if (itemDef.type == MushroomAmanita.class) {
                items.add(new MushroomAmanita(this, itemDef.position.x, itemDef.position.y));
            }
            else if (itemDef.type == Star.class) {
                items.add(new Star(this, itemDef.position.x, itemDef.position.y));
            }
            else if (itemDef.type == CoinItem.class) {
                items.add(new CoinItem(this, itemDef.position.x, itemDef.position.y));
            }
            else if (itemDef.type == TurtleSniperBulletLeft.class) {
                items.add(new TurtleSniperBulletLeft(this, itemDef.position.x, itemDef.position.y));
            }
            else if (itemDef.type == TurtleSniperBulletRight.class) {
                items.add(new TurtleSniperBulletRight(this, itemDef.position.x, itemDef.position.y));
            }
        }
    }

    // Асинхронный запуск врагов
    public void spawnEnemy(EnemyDef edef) {
        enemiesToSpawn.add(edef);
    }

    /**
     * Same one-per-call dispatch as for items. Each new enemy goes into enemiesSpawn, never into
     * creator's list.
     */
    public void handleSpawningEnemies() {
        if (!enemiesToSpawn.isEmpty()) {
            EnemyDef edef = enemiesToSpawn.poll();
            if (edef.type == CircleEnemy.class) {
                enemiesSpawn.add(new CircleEnemy(this, edef.position.x, edef.position.y));
            }
            else if (edef.type == CircleEnemyDrobling.class) {
                enemiesSpawn.add(new CircleEnemyDrobling(this, edef.position.x, edef.position.y));
            }
            else if (edef.type == SealVerticalEnemy.class) {
                enemiesSpawn.add(new SealVerticalEnemy(this, edef.position.x, edef.position.y));
            }
            else if (edef.type == SealHorizontalEnemy.class) {
                enemiesSpawn.add(new SealHorizontalEnemy(this, edef.position.x, edef.position.y));
            }
            else if (edef.type == BigCircleEnemy.class) {
                enemiesSpawn.add(new BigCircleEnemy(this, edef.position.x, edef.position.y));
            }
            else if (edef.type == CannonEnemy.class) {
                enemiesSpawn.add(new CannonEnemy(this, edef.position.x, edef.position.y));
            }
            else if (edef.type == CircleEnemyThorns.class) {
                enemiesSpawn.add(new CircleEnemyThorns(this, edef.position.x, edef.position.y));
            }
            else if (edef.type == FlyCircleEnemy.class) {
                enemiesSpawn.add(new FlyCircleEnemy(this, edef.position.x, edef.position.y));
            }
            else if (edef.type == TurtleEnemy.class) {
                enemiesSpawn.add(new TurtleEnemy(this, edef.position.x, edef.position.y));
            }
            else if (edef.type == TurtleSniperEnemy.class) {
                enemiesSpawn.add(new TurtleSniperEnemy(this, edef.position.x, edef.position.y));
            }
        }
    }


    @Override
    public void show() {

    }

    /**
     * Drawing happens after update, so buttons that replaced the screen during update still let
     * this frame finish.
     */
    @Override
    public void render(float delta) {
        // Обновление мира
        update(delta);
        // Установка чёрного в качестве фона
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // Очистка игрового мира
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // Рисование игровой карты
        renderer.render();
        // Установка обзора камере
        game.batch.setProjectionMatrix(gamecam.combined);
        // Later draws appear on top. The order is player, traps, items, particle effects, map
        // enemies and then spawned enemies.
        game.batch.begin();
        // The cat is not drawn while getFallPipeOk() returns true.
        if(!player.getFallPipeOk()){
            player.draw(game.batch);
        }
        for (Trap trap : creator.getTraps()) {
            trap.draw(game.batch);
        }
        for (Item item : items) {
            item.draw(game.batch);
        }

        // Iterating from the end means removeIndex does not shift entries that have not been
        // visited yet.
        for (int i = effects.size - 1; i >= 0; i--) {
            PooledEffect effect = effects.get(i);
            effect.draw(game.batch, delta);
            if (effect.isComplete()) {
                // free returns the effect to the pool it was obtained from, before it is dropped
                // from the list.
                effect.free();
                effects.removeIndex(i);
            }
        }

        for (Enemy enemy : creator.getEnemies()) {
            enemy.draw(game.batch);
        }

        for (Enemy enemy : enemiesSpawn) {
            enemy.draw(game.batch);
        }

        game.batch.end();

        // Рисование меню
        mHud.draw();

        // FPSLogger writes the frame rate to the log at most about once per second.
        fpsLogger.log();

        // A menu or pause button has put a new screen in this one's place during update: this
        // one is freed now that its last frame is drawn.
        if (game.getScreen() != this) {
            // The game has already switched screens, so the death and win checks are skipped for
            // this old screen.
            dispose();
        }
        else if (gameOver()) {
            // Each death counts toward both the overall deaths and this level's deaths.
            CatMario.setDeads();
            CatMario.levelDeadsCount++;
            // Dying on levels 1 to 3 leads to GameOverScreen. Dying on level 4 returns to the menu
            // with level 3 chosen.
            if (CatMario.getLevelChoice() < 4) {
                game.setScreen(new GameOverScreen(game));
                dispose();
            } else {
                CatMario.setLevelChoice(3);
                CatMario.setCatPos();
                game.setScreen(new GameScreen(game, true));
                dispose();
            }
        }
        else if (levelWin()) {
            boolean gpgIsConnected;
            // The sign-in state is read once and reused for every submission below.
            gpgIsConnected = CatMario.sInGoogle.getSignedInGPGS();
            if (CatMario.getLevelChoice() == 1) {
                // && binds tighter than ||. The death count is stored on the first completion
                // (both values 0) or when it beats the stored one. For example, stored 2 and this
                // run 1 gives 1.
                if (CatMario.getLevel1Deaths() == 0 && CatMario.getLevel1Time() == 0
                        || CatMario.getLevel1Deaths() > CatMario.levelDeadsCount) {
                    CatMario.setLevel1Deaths(CatMario.levelDeadsCount);
                }
                //submitTimeLevel1GPGS
                if (CatMario.getLevel1Time() == 0
                        || CatMario.getLevel1Time() > 300 - Hud.worldTimer) {
                    // The stored value is 300 minus Hud.worldTimer, kept when it is lower than the
                    // stored one or none is stored. For example, worldTimer 220 gives 80, which
                    // replaces a stored 95 and is submitted if signed in.
                    CatMario.setLevel1Time(300 - Hud.worldTimer);
                    if (gpgIsConnected)
                        CatMario.sInGoogle.submitTimeLevel1GPGS(CatMario.getLevel1Time());
                }
                // Keeps the highest score seen for the level.
                if (CatMario.getLevel1Score() < Hud.score) {
                    CatMario.setLevel1Score(Hud.score);
                }

                // Each completed level from 1 to 3 unlocks its own achievement id. Level 4 unlocks
                // none here.
                CatMario.sInGoogle.unlockAchievementGPGS("CgkIk6Ot_dsLEAIQEA");
            } else if (CatMario.getLevelChoice() == 2) {
                if (CatMario.getLevel2Deaths() == 0 && CatMario.getLevel2Time() == 0
                        || CatMario.getLevel2Deaths() > CatMario.levelDeadsCount) {
                    CatMario.setLevel2Deaths(CatMario.levelDeadsCount);
                }
                //submitTimeLevel2GPGS
                if (CatMario.getLevel2Time() == 0
                        || CatMario.getLevel2Time() > 300 - Hud.worldTimer) {
                    CatMario.setLevel2Time(300 - Hud.worldTimer);
                    if (gpgIsConnected)
                        CatMario.sInGoogle.submitTimeLevel2GPGS(CatMario.getLevel2Time());
                }
                if (CatMario.getLevel2Score() < Hud.score) {
                    CatMario.setLevel2Score(Hud.score);
                }

                CatMario.sInGoogle.unlockAchievementGPGS("CgkIk6Ot_dsLEAIQEg");
            } else if (CatMario.getLevelChoice() == 3) {
                if (CatMario.getLevel3Deaths() == 0 && CatMario.getLevel3Time() == 0
                        || CatMario.getLevel3Deaths() > CatMario.levelDeadsCount) {
                    CatMario.setLevel3Deaths(CatMario.levelDeadsCount);
                }
                //submitTimeLevel3GPGS
                if (CatMario.getLevel3Time() == 0
                        || CatMario.getLevel3Time() > 300 - Hud.worldTimer) {
                    CatMario.setLevel3Time(300 - Hud.worldTimer);
                    if (gpgIsConnected)
                        CatMario.sInGoogle.submitTimeLevel3GPGS(CatMario.getLevel3Time());
                }
                if (CatMario.getLevel3Score() < Hud.score) {
                    CatMario.setLevel3Score(Hud.score);
                }

                CatMario.sInGoogle.unlockAchievementGPGS("CgkIk6Ot_dsLEAIQFA");
            }
            // Reset only after the record checks have read it.
            CatMario.levelDeadsCount = 0;

            Gdx.app.log("mLog", "lvl: " + CatMario.getLevelChoice());
            // setLevel is called only when the finished level is the highest one reached so far.
            // Finishing level 3 this way also submits total deaths and the sum of the three level
            // times.
            if (CatMario.getLevelChoice() <= CatMario.getLevel()) {
                if (CatMario.getLevelChoice() == 1
                        && CatMario.getLevel() < 2) {
                    CatMario.setLevel();
                    if (gpgIsConnected)
                        CatMario.sInGoogle.submitTimeLevel1GPGS(CatMario.getLevel1Time());
                } else if (CatMario.getLevelChoice() == 2
                        && CatMario.getLevel() < 3) {
                    CatMario.setLevel();
                    if (gpgIsConnected)
                        CatMario.sInGoogle.submitTimeLevel2GPGS(CatMario.getLevel2Time());
                } else if (CatMario.getLevelChoice() == 3
                        && CatMario.getLevel() < 4) {
                    CatMario.setLevel();
                    if (gpgIsConnected) {
                        CatMario.sInGoogle.submitDeathsGPGS(CatMario.getDeads());
                        CatMario.sInGoogle.submitTimeLevel3GPGS(CatMario.getLevel3Time());
                        CatMario.sInGoogle.submitTimeGPGS(CatMario.getLevel1Time()
                                + CatMario.getLevel2Time() + CatMario.getLevel3Time());
                    }
                } else if (CatMario.getLevelChoice() == 4) {
                    CatMario.getLevel();
                }
            }
            // The next menu preselects the highest level reached, not the level just finished.
            CatMario.setLevelChoice(CatMario.getLevel());
            Gdx.app.log("mLog", "lvl: " + CatMario.getLevelChoice());
            // The world score is updated and submitted before the level score is reset to 0.
            CatMario.setWorldScore();
            if (gpgIsConnected) {
                CatMario.sInGoogle.submitScoreGPGS(CatMario.getWorldScore());
            }
            CatMario.setLevelScore(0);
            CatMario.setTime(300);
            // A won level always returns to the menu, which is where the next level gets chosen.
            game.setScreen(new GameScreen(game, true));
            dispose();
        }
    }


    // Переход на другое меню
    public boolean gameOver() {
        // The screen changes only once the cat has been dead for more than 3 seconds of state
        // time, which gives the death animation room to play.
        return (player.currentState == Cat.State.DEAD && player.getStateTimer() > 3);
    }

    public boolean levelWin() {
        // A win waits longer, more than 7 seconds of state time, before leaving the level.
        return (player.currentState == Cat.State.WIN && player.getStateTimer() > 7);
    }

    // Изменение размера экрана
    @Override
    public void resize(int width, int height) {
        // The HUD is resized together with the game viewport, so both keep matching the screen.
        gamePort.update(width, height);
        mHud.resize(width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    // Очищение ресурсов
    @Override
    public void dispose() {
        // Called once this screen has been replaced, on whichever path replaced it.
        renderer.dispose();
        b2d.dispose();
        world.dispose();
        map.dispose();
        // The music is not disposed here; the handlers only stop it before switching screens.
        mHud.dispose();
    }

    @Override
    public void hide() {

    }


    @Override
    public boolean keyDown(int keycode) {
        // Logs every key press but returns false, leaving the event unhandled.
        Gdx.app.log("mLog", "ok");
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    // Метод для эффекта взрыва врагов
    public void addParticles(float x, float y, ParticleEffect particleEffect, float enemyWidth) {
        particleEffect.setEmittersCleanUpBlendFunction(true);
        // A new pool (initial capacity 1, maximum 2) is made from the given effect on each call,
        // and one effect is obtained from it.
        particlePool = new ParticleEffectPool(particleEffect, 1, 2);
        PooledEffect effect = particlePool.obtain();
        // The effect scales with enemyWidth divided by CatMario.PPM, so wider enemies produce
        // larger bursts.
        effect.scaleEffect((enemyWidth / CatMario.PPM));
        effect.setPosition(x, y);
        // Once added here, render draws the effect each frame and frees it when it completes.
        effects.add(effect);
    }
}
