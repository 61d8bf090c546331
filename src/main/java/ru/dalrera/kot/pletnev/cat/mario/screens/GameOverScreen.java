/*
 * Game-over screen built once in its constructor: it reports the death to three achievements, may
 * show an interstitial ad, and lays out a title, a zero-padded death counter with an icon, and a
 * replay prompt on a Stage. Each frame clears to black and draws the stage. The first touch may
 * request a rewarded video, then switches to a new GameScreen and disposes the stage. Which ad
 * appears follows the death count modulo 3.
 */
package ru.dalrera.kot.pletnev.cat.mario.screens;

import android.util.Log;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;

public class GameOverScreen implements Screen {
    private Viewport viewport;
    private Stage stage;
    private Game game;
    /**
     * Primitive copy of the level death count taken when the screen is built, so the ad choice and
     * the shown number ignore later changes.
     */
    private int deadsCount = CatMario.levelDeadsCount;

    //extras
    private Image deadIcon;

    public GameOverScreen(final Game game){
        this.game = game;
        viewport = new FitViewport(CatMario.V_WIDTH, CatMario.V_HEIGHT, new OrthographicCamera());
        stage = new Stage(viewport, CatMario.batch);

        //достижения за количество смертей
        if (CatMario.getDeads() <= 100) {
            // Each achievement counts every death up to its own total: up to 100 all three, 101 to
            // 250 the second and third, 251 to 500 the third. Above 500 none is touched.
            CatMario.sInGoogle.incrementAchievementGPGS("YOUR_ACHIEVEMENT_ID_100_DEADS");
        }
        if (CatMario.getDeads() <= 250) {
            CatMario.sInGoogle.incrementAchievementGPGS("YOUR_ACHIEVEMENT_ID_250_DEADS");
        }
        if (CatMario.getDeads() <= 500) {
            CatMario.sInGoogle.incrementAchievementGPGS("YOUR_ACHIEVEMENT_ID_500_DEADS");
        }

       // Remainder 2 shows an interstitial at once and remainder 0 offers the rewarded video, e.g.
       // counts 2, 5, 8 get the interstitial and 3, 6, 9 the reward prompt.
       if (deadsCount % 3 == 2) {
           CatMario.mAdService.showInterstitial();
       }

        //几个数字的布局
        Table table = new Table();
        table.center();
        table.setFillParent(true);

        BitmapFont font = CatMario.fontMenu;
        // Scales the shared menu font itself, so other labels using CatMario.fontMenu afterwards
        // also draw at 0.9.
        font.getData().setScale(0.9f);

        Label gameOverLabel = new Label("GAME OVER", new Label.LabelStyle(font, Color.WHITE));
        Label playAgain = new Label("Click to Play Again", new Label.LabelStyle(font, Color.GRAY));
        if (deadsCount % 3 == 0) {
            playAgain = new Label("Click to Watch Video and Play Again", new Label.LabelStyle(font, Color.GRAY));
       }

        // Zero-pads to four digits: 7 becomes "0007", while 12345 keeps all five digits.
        Label deadsTitle = new Label(String.format("%04d", deadsCount), new Label.LabelStyle(font, Color.RED));

        deadIcon = new Image(CatMario.getAtlas().findRegion("deadIcon"));
        deadIcon.setSize(19.2f, 19.2f);
        // The icon is its own actor at a fixed viewport position, so it does not follow the table
        // layout.
        deadIcon.setPosition(168f, 94f);

        table.add(gameOverLabel).expandX();
        table.row();
        table.add(deadsTitle).padBottom(30).padTop(30).padLeft(50);
        table.row();
        table.add(playAgain).expandX();

        stage.addActor(table);
        stage.addActor(deadIcon);
    }

    @Override
    public void show() {

    }

    @Override
    public void render(float v) {
        // Acts only on the frame of a new touch; the same remainder-0 rule as the prompt decides
        // whether the rewarded video is requested before restarting.
        if (Gdx.input.justTouched()){

            if (deadsCount % 3 == 0){
                Log.i("ceshi", "render: 展示激励视频并继续游戏");
                CatMario.mAdService.showReward();
            }
            game.setScreen(new GameScreen((CatMario)game, false));
            dispose();
        }

        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        stage.dispose();
    }
}
