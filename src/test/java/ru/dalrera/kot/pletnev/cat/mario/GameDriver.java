package ru.dalrera.kot.pletnev.cat.mario;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileSet;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.google.android.gms.games.Games;
import com.vungle.warren.Vungle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;
import ru.dalrera.kot.pletnev.cat.mario.sprites.Cat;
import ru.dalrera.kot.pletnev.cat.mario.ui.Hud;

/**
 * Starts a launcher as Android does and then plays the part of Android's GL thread for its game
 * view: the surface calls, one onDrawFrame per frame, and touches and keys handed to the view.
 * Frames are 1/60 s apart in the game's clock. The surface is twice the Hud's 400 x 208, so a Hud point (x, y) is the pixel (2x, 416 - 2y).
 */
public class GameDriver<T extends AndroidApplication> {
    private static final Field LAST_FRAME_TIME = lastFrameTime();

    public final ActivityController<T> controller;
    public final T activity;
    private final AndroidGraphics graphics;
    private final GL10 gl;

    public GameDriver(Class<T> launcher) {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        controller = Robolectric.buildActivity(launcher).setup();
        activity = controller.get();
        graphics = (AndroidGraphics) activity.getGraphics();
        gl = mock(GL10.class);
        when(gl.glGetString(GL10.GL_VERSION)).thenReturn("OpenGL ES 2.0");
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, 800, 416);
        frames(1);
    }

    private static Field lastFrameTime() {
        try {
            Field field = AndroidGraphics.class.getDeclaredField("lastFrameTime");
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    // Progress as a player who has reached the given level has it saved
    public static void reached(int level) {
        RuntimeEnvironment.getApplication().getSharedPreferences("CatMario", 0).edit()
                .putFloat("savex", 3.24f).putInt("level", level).commit();
    }

    /** Launches AndroidLauncher with every level open and plays the given one from the menu. */
    public static GameDriver<AndroidLauncher> playing(int level) {
        reached(4);
        GameDriver<AndroidLauncher> driver = new GameDriver<>(AndroidLauncher.class);
        driver.tap("level" + level);
        driver.frames(1);
        return driver;
    }

    public CatMario game() {
        return (CatMario) activity.getApplicationListener();
    }

    public Screen screen() {
        return game().getScreen();
    }

    public GameScreen level() {
        return (GameScreen) screen();
    }

    public Hud hud() {
        return level().mHud;
    }

    public Cat cat() {
        return GameScreen.player;
    }

    /** Whether the screen has been freed: its level map has handed back its textures. */
    public static boolean released(GameScreen screen) {
        for (TiledMapTileSet tiles : screen.getMap().getTileSets())
            for (TiledMapTile tile : tiles)
                if (tile.getTextureRegion().getTexture().getTextureObjectHandle() != 0)
                    return false;
        return true;
    }

    /** Puts the cat at rest there and lets it settle. */
    public void putCat(float x, float y) {
        cat().body.setTransform(x, y, 0);
        cat().body.setLinearVelocity(0, 0);
        frames(20);
    }

    /** What the level's list of that name (items, enemiesSpawn) holds of exactly that class. */
    @SuppressWarnings("unchecked")
    public <E> Array<E> spawned(String list, Class<E> type) {
        Array<E> found = new Array<>();
        for (Object each : (Array<Object>) field(level(), list))
            if (each.getClass() == type)
                found.add(type.cast(each));
        return found;
    }

    /** Draws frames 1/60 s apart in the game's clock, however fast the test runs. */
    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            try {
                LAST_FRAME_TIME.setLong(graphics, System.nanoTime() - 1_000_000_000L / 60);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            graphics.onDrawFrame(gl);
        }
        ShadowLooper.idleMainLooper();
    }

    // Frames until the condition holds; fails after the given count
    public void framesUntil(int most, BooleanSupplier condition) {
        for (int i = 0; i < most && !condition.getAsBoolean(); i++) {
            frames(1);
        }
        if (!condition.getAsBoolean())
            throw new AssertionError("not reached in " + most + " frames");
    }

    /** Touches the centre of the Hud's actor held in the named field, and lets it go. */
    public void tap(String hudField) {
        press(hudField);
        release(hudField);
    }

    public void press(String hudField) {
        touch(MotionEvent.ACTION_DOWN, hudField);
    }

    public void release(String hudField) {
        touch(MotionEvent.ACTION_UP, hudField);
    }

    /** Touches the middle of the screen, and lets it go. */
    public void tapAnywhere() {
        touch(MotionEvent.ACTION_DOWN, new Vector2(200, 104));
        touch(MotionEvent.ACTION_UP, new Vector2(200, 104));
    }

    private void touch(int action, String hudField) {
        Actor actor = (Actor) field(hud(), hudField);
        touch(action, actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
    }

    private void touch(int action, Vector2 hudPoint) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, hudPoint.x * 2, 416 - hudPoint.y * 2, 0);
        view().dispatchTouchEvent(event);
        frames(1);
    }

    public void key(int keyCode) {
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        frames(1);
        view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(1);
    }

    private View view() {
        return graphics.getView();
    }

    /** What the player would see: the screen, the labels on its stage, and the ads and sign-in so far. */
    public String describe() {
        StringBuilder seen = new StringBuilder(screen().getClass().getSimpleName());
        Object owner = screen() instanceof GameScreen ? hud() : screen();
        for (Actor actor : ((Stage) field(owner, "stage")).getActors())
            labels(actor, seen);
        seen.append("\nsigned in: ").append(game().sInGoogle.getSignedInGPGS())
                .append(", achievements unlocked: ").append(Games.AchievementsApi.unlocked)
                .append(", scores: ").append(Games.LeaderboardsApi.lastScores)
                .append("\nVungle ads ready: ").append(Vungle.cachedPlacements)
                .append(", played: ").append(Vungle.playedPlacements);
        return seen.toString();
    }

    private static void labels(Actor actor, StringBuilder seen) {
        if (actor instanceof Label && actor.isVisible())
            seen.append(" [").append(((Label) actor).getText()).append(']');
        if (actor instanceof Group)
            for (Actor child : ((Group) actor).getChildren())
                labels(child, seen);
    }

    public static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
