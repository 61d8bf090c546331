/*
 * Builds a scene2d overlay on a FitViewport sized to CatMario.V_WIDTH by V_HEIGHT, with one widget
 * set for the main menu or another for a level, chosen by the constructor argument. Each touchable
 * image swaps to a "_down" atlas region on touchDown and back on touchUp, and sets a boolean that
 * the owning screen polls through the is... getters. The pause, resume, restart and menu flags are
 * reset only by setVisibleMenu. Static fields (stage, score, labels, fonts, base size) let the
 * static helpers such as addScore and the final-text methods reach the Hud built most recently, so
 * one must exist before they run. The owner calls update for the countdown, then draw, which
 * renders before it advances actions.
 */
package ru.dalrera.kot.pletnev.cat.mario.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class Hud implements Disposable{

    /**
     * The four movement flags are hold-style: true from touchDown until touchUp on their image,
     * unlike the latched flags further down.
     */
    private boolean leftPressed;
    private boolean rightPressed;
    private boolean jumpPressed;
    private boolean fallPressed;
    /**
     * Set on touchUp of the pause image and cleared only when setVisibleMenu(true) opens the
     * overlay, so the polling screen keeps seeing it until it does so.
     */
    private boolean pausePressed;
    private boolean resumePress;
    private boolean menuPress;
    private boolean restartPress;
    /**
     * Set on touchUp of a level icon; icons for levels 2 to 4 get a listener only when
     * CatMario.getLevel() reaches that number, so a locked icon never raises its flag.
     */
    private boolean level1BtPress;
    private boolean level2BtPress;
    private boolean level3BtPress;
    private boolean level4BtPress;
    private boolean startBtPress;
    private boolean isMenu;

    //WORLD_GLOBAL
    public static Integer worldTimer;
    /**
     * Together with worldTimer, these are snapshots read from CatMario in the constructor; being
     * static, each new Hud overwrites them for all readers.
     */
    public static Integer worldDeadsCount;
    public static Integer worldScore;
    /**
     * Built as CatMario.getLevelChoice() + "-1"; a choice of 2 gives "2-1". It heads both the
     * game's top row and the menu's first row.
     */
    private static String levelName;

    //LEVEL
    public static Integer score;
    /**
     * Sums frame deltas in seconds; update takes one from worldTimer each time this reaches 1 and
     * then sets it back to 0, dropping the fraction over 1.
     */
    private float timeCount;

    private Label scoreLevel4;
    /**
     * Replaced on every addScoreAnimation call; earlier popups keep playing because each container
     * stays on the stage until its own removeActor action runs.
     */
    private static Label scoreAnimLabel;

    /**
     * Public and static so the static addScore and update can rewrite the text without holding the
     * instance.
     */
    public static Label timeCountLabel;
    public static Label scoreLabel;

    private static Container<Label> container;

    private OrthographicCamera cam;
    private Viewport viewport;
    /**
     * Target of every static helper's addActor; each constructor replaces it and points Gdx input
     * at the new one.
     */
    private static Stage stage;
    // The stage this Hud built, which stays its own after a newer Hud takes the static one
    private Stage ownStage;
    /**
     * Both are set to 48 in the constructor, and every button size and offset below is a multiple
     * or fraction of them; static so the static final-text helpers can use them too.
     */
    private static float width, height;
    /**
     * Fonts come from shared CatMario objects, so a setScale call here changes the scale for every
     * other user of that same BitmapFont.
     */
    private static BitmapFont fontLevelLabel;

    // блок с UI под игровой процесс
    private Image leftImg;
    private Image rightImg;
    private Image jumpImg;
    private Image fallImg;
    private Image pauseImg;
    private Table tableHud;

    //блок с UI под меню
    private static Image pause_screen;
    private Image btResume;
    private Image btMenu;
    private Image btRestart;
    private Image pauseBg;
    private Table tablePaused;
    private Table tableMainMenu;
    private Image deadIconMenu;
    private Image deadIconPause;
    private Image btStart;
    private Image cupBt;
    private Image achiveBt;

    //блок с UI под лейблы уровней
    private Label scoreLevel1;
    private Label deadLevel1;
    private Label timeLevel1;
    private Image level1;

    private Label scoreLevel2;
    private Label deadLevel2;
    private Label timeLevel2;
    private Image level2;

    private Label scoreLevel3;
    private Label deadLevel3;
    private Label timeLevel3;
    private Image level3;

    /**
     * Level 4 gets an icon only, with no score, death or time labels.
     */
    private Image level4;

    //блок для финального текста
    public static Table tableTextBlock;
    private static BitmapFont fontAnim;
    /**
     * Widens pause_screen to 192 by 96 (48 * 4 by 48 * 2) and places it at x = 200 - 192 / 1.95,
     * about 101.5, y = 104 - 48 = 56. Adding an actor that is already on the stage moves it to the
     * end of the child list, so it is drawn over everything added earlier.
     */
    static public void addFinalText1()
    {
        pause_screen.setSize(width * 4, height * 2);
        pause_screen.setPosition(200 - (width * 4) / 1.95f, 104 - height);
        pause_screen.setVisible(true);
        stage.addActor(pause_screen);
    }

    /**
     * Builds a new centred table filling the stage, holding one black label in fontScore, each
     * time it is called. Earlier tables remain on the stage, and tableTextBlock refers only to the
     * newest one.
     */
    static public void addFinalText2()
    {
        tableTextBlock = new Table();
        tableTextBlock.center();
        tableTextBlock.setFillParent(true);
        BitmapFont font = CatMario.fontScore;
        font.getData().setScale(0.7f);
        Label textLabel = new Label("Thank you",   new Label.LabelStyle(font, Color.BLACK));
        tableTextBlock.add(textLabel);
        stage.addActor(tableTextBlock);
    }

    /**
     * Hides the newest text table and the backdrop without removing them, so addFinalText1 can
     * show the backdrop again. Expects addFinalText2 to have run first.
     */
    static public void clearFinalText()
    {
        tableTextBlock.setVisible(false);
        pause_screen.setVisible(false);
    }

    /**
     * Every widget is created whatever the argument; mainMenu only decides which set goes onto the
     * stage at the end. Because input is routed to the new stage, a freshly built Hud takes all
     * touch input from any earlier one.
     */
    public Hud(Boolean mainMenu)
    {
        isMenu = mainMenu;

        cam = new OrthographicCamera();
        viewport = new FitViewport(CatMario.V_WIDTH, CatMario.V_HEIGHT, cam);
        stage = new Stage(viewport, CatMario.batch);
        ownStage = stage;
        Gdx.input.setInputProcessor(stage);

        width = 48f;
        height = 48f;
        timeCount = 0;

        // Read once here; changes made later in CatMario appear only in labels created by the next
        // Hud.
        worldDeadsCount = CatMario.getDeads();
        score = CatMario.getLevelScore();
        worldScore = CatMario.getWorldScore();
        worldTimer = CatMario.getTime();
        levelName = CatMario.getLevelChoice() + "-1";

        fontAnim = CatMario.fontAnimScore;
        fontAnim.getData().setScale(0.2f);

        fontLevelLabel = CatMario.fontLevelLabel;
        fontLevelLabel.getData().setScale(0.4f);

        // Image rotation pivots on the origin, which defaults to the bottom-left corner. Rotated
        // 180 and placed at (60, 48), this image covers x 12 to 60 and y 0 to 48, just left of
        // rightImg at x 60 to 108. Hit testing applies the same rotation.
        leftImg = new Image(CatMario.getAtlas().findRegion("bt_control"));
        leftImg.setRotation(180);
        leftImg.setSize(width, height);
        leftImg.setPosition(width * 1.25f, height);

        leftImg.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Returning true from touchDown is what makes scene2d deliver the matching touchUp
                // to this listener; returning false would leave the flag stuck true.
                leftPressed = true;
                leftImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                leftPressed = false;
                leftImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control")));
            }
        });

        // Unrotated, this image covers x 60 to 108 and y 0 to 48.
        rightImg = new Image(CatMario.getAtlas().findRegion("bt_control"));
        rightImg.setSize(width, height);
        rightImg.setPosition(width * 1.25f, 0);
        rightImg.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                rightPressed = true;
                rightImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                rightPressed = false;
                rightImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control")));
            }
        });

        // Rotated 90 degrees about its bottom-left corner, the box extends leftwards from its
        // position, so it covers x from V_WIDTH - 72 to V_WIDTH - 24 and y 0 to 48.
        jumpImg = new Image(CatMario.getAtlas().findRegion("bt_control"));
        jumpImg.setRotation(90);
        jumpImg.setSize(width, height);
        jumpImg.setPosition(CatMario.V_WIDTH-width/2, 0);
        jumpImg.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                jumpPressed = true;
                jumpImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control_down")));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                jumpPressed = false;
                jumpImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control")));
            }
        });

        // Rotated -90 degrees, the box extends downwards from (V_WIDTH - 72, 96), covering y 48 to
        // 96 in the same columns as jumpImg, so it sits directly above it.
        fallImg = new Image(CatMario.getAtlas().findRegion("bt_control"));
        fallImg.setRotation(-90);
        fallImg.setSize(width, height);
        fallImg.setPosition(CatMario.V_WIDTH-width *1.5f, height * 2);
        fallImg.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                fallPressed = true;
                fallImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control_down")));
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // The sound plays on release, not on press.
                CatMario.manager.get("sounds/pipeFly.wav", Sound.class).play();
                fallPressed = false;
                fallImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_control")));
            }
        });
        // Starts hidden; only setVisibleFall shows it. setVisibleMenu(false) re-shows the other
        // controls but not this one, so its visibility survives a pause and resume.
        fallImg.setVisible(false);

        // At half size, 24 by 24, in the top-right corner. The flag is raised on release, after
        // the sound plays and the normal image is restored.
        pauseImg = new Image(CatMario.getAtlas().findRegion("bt_pause"));
        pauseImg.setSize(width/2, height/2);
        pauseImg.setPosition(CatMario.V_WIDTH-width/2, CatMario.V_HEIGHT - height/2);
        pauseImg.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                pauseImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_pause_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                CatMario.manager.get("sounds/pause.wav", Sound.class).play();
                pauseImg.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_pause")));
                pausePressed = true;
            }
        });

        // One top row with three columns: level name, score, time. expandX gives each column an
        // equal share of the spare width.
        tableHud = new Table();
        tableHud.top();
        tableHud.setFillParent(true);
        BitmapFont font = CatMario.fontScore;
        font.getData().setScale(0.7f);
        // %06d pads the score to six digits (1234 becomes "001234"); %03d pads the timer to three
        // (5 becomes "005").
        scoreLabel = new Label(String.format("%06d", score), new Label.LabelStyle(font, Color.WHITE));
        timeCountLabel = new Label(String.format("%03d", worldTimer), new Label.LabelStyle(font, Color.WHITE));
        tableHud.add(new Label(levelName, new Label.LabelStyle(font, Color.WHITE))).expandX();
        tableHud.add(scoreLabel).expandX();
        tableHud.add(timeCountLabel).expandX();

        btResume = new Image(CatMario.getAtlas().findRegion("bt_resume"));
        btMenu = new Image(CatMario.getAtlas().findRegion("bt_return_menu"));
        btRestart = new Image(CatMario.getAtlas().findRegion("bt_restart"));
        pause_screen = new Image(CatMario.getAtlas().findRegion("pause_screen"));
        pauseBg = new Image(CatMario.getAtlas().findRegion("pause_bg"));

        // All three pause buttons are 32 by 32 on the row y = 104 - 48 / 1.1, about 60.4. Resume
        // sits at x = 33.6 + 200 = 233.6, restart at 200 - 16 = 184 and menu at 200 - 67.2 =
        // 132.8.
        btResume.setSize((width / 1.5f), (height / 1.5f));
        btResume.setPosition(((width * 1.4f) / 2) + 200, 104 - ((height / 1.1f)));
        btResume.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                btResume.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_resume_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                btResume.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_resume")));
                resumePress = true;

            }
        });

        btRestart.setSize((width / 1.5f), (height / 1.5f));
        btRestart.setPosition(200 - (width / 1.5f)/2, 104 - ((height / 1.1f)));
        btRestart.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                btRestart.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_restart_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                btRestart.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_restart")));
                restartPress = true;
            }
        });

        btMenu.setSize((width / 1.5f), (height / 1.5f));
        btMenu.setPosition(200 - (width * 1.4f), 104 - ((height / 1.1f)));
        btMenu.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                btMenu.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_return_menu_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                btMenu.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_return_menu")));
                // CatMario's level choice is reset to getLevel(), setCatPos is called and the time
                // is set to 300 before the flag is raised, so the screen reacting to menuPress
                // finds that state already in place.
                CatMario.setLevelChoice(CatMario.getLevel());
                CatMario.setCatPos();
                CatMario.setTime(300);
                menuPress = true;
            }
        });

        // The death count is formatted from CatMario.levelDeadsCount once, here, and is not
        // refreshed while the Hud lives.
        tablePaused = new Table();
        tablePaused.top();
        tablePaused.setFillParent(true);
        Label gamePausedLabel = new Label("Game Paused", new Label.LabelStyle(font, Color.WHITE));
        Label deadsCountLabelPa = new Label(String.format("%04d", CatMario.levelDeadsCount), new Label.LabelStyle(font, Color.WHITE));
        tablePaused.add(gamePausedLabel);
        tablePaused.row();
        tablePaused.add(deadsCountLabelPa).padTop(60f).padLeft(50f);
        tablePaused.setVisible(false);

        // Two rows of three cells. In the second row, empty cells on both sides place the world
        // death count under the middle column. That label uses the score font, not fontM.
        tableMainMenu = new Table();
        tableMainMenu.top();
        tableMainMenu.setFillParent(true);
        BitmapFont fontM = CatMario.fontMenu;
        fontM.getData().setScale(0.9f);
        Label levelChoiceLabel = new Label(levelName, new Label.LabelStyle(fontM, Color.WHITE));
        Label worldScoreLabel = new Label(String.format("%06d", worldScore), new Label.LabelStyle(fontM, Color.WHITE));
        Label worldLabelName = new Label("Cat World", new Label.LabelStyle(fontM, Color.WHITE));
        Label worldDeads = new Label(String.format("%04d", worldDeadsCount), new Label.LabelStyle(font, Color.WHITE));

        tableMainMenu.add(levelChoiceLabel).expandX().padTop(5f);
        tableMainMenu.add(worldLabelName).expandX().padTop(5f);
        tableMainMenu.add(worldScoreLabel).expandX().padTop(5f);
        tableMainMenu.row();
        tableMainMenu.add().expandX();
        tableMainMenu.add(worldDeads).expandX().padTop(35f).padLeft(75f);
        tableMainMenu.add().expandX();
        tableMainMenu.setVisible(true);

        // The menu icon sits at y = 38.4 + 104 = 142.4 and the pause icon at y = 48 / 2.2 + 104,
        // about 125.8, both at x 176 and 19.2 units square.
        deadIconMenu = new Image(CatMario.getAtlas().findRegion("deadIcon"));
        deadIconMenu.setSize(width/2.5f, height/2.5f);
        deadIconMenu.setPosition(200 - width/2, height*0.8f + 104);

        // 144 by 96 at x = 200 - 144 / 1.95, about 126.2, y = 56. These are the size and position
        // the pause overlay uses until addFinalText1 changes them.
        pause_screen.setSize(width * 3, height * 2);
        pause_screen.setPosition(200 - (width * 3) / 1.95f, 104 - height);

        deadIconPause = new Image(CatMario.getAtlas().findRegion("deadIcon"));
        deadIconPause.setSize(width/2.5f, height/2.5f);
        deadIconPause.setPosition(200 - width/2, height/2.2f + 104);

        // Covers the whole viewport. Added first in addActorsGame, so it lies under every other
        // game widget.
        pauseBg.setSize(CatMario.V_WIDTH, CatMario.V_HEIGHT);
        pauseBg.setPosition(0, 0);

        // 48 by 48 at (176, 80).
        btStart = new Image(CatMario.getAtlas().findRegion("bt_start"));
        btStart.setSize(width, height);
        btStart.setPosition(200 - width/2, 104 - height/2);
        btStart.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                btStart.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_start_down")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                btStart.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("bt_start")));
                startBtPress = true;
            }
        });

        // The cup sits at y 80 and the achievement button at y 128, both 24 units square at the
        // right edge. Unlike the other buttons, their touchUp plays no sound and sets no flag;
        // they call CatMario.sInGoogle directly.
        cupBt = new Image(CatMario.getAtlas().findRegion("cup"));
        cupBt.setSize(width/2, height/2);
        cupBt.setPosition(CatMario.V_WIDTH - width/2, 104 - height/2);
        cupBt.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                cupBt.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("cupDown")));

                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                cupBt.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("cup")));
                CatMario.sInGoogle.getLeaderboardGPGS();
            }
        });

        achiveBt = new Image(CatMario.getAtlas().findRegion("achiveBt"));
        achiveBt.setSize(width/2, height/2);
        achiveBt.setPosition(CatMario.V_WIDTH - width/2, 104 + height/2);
        achiveBt.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                achiveBt.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("achiveBtDown")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                achiveBt.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("achiveBt")));
                CatMario.sInGoogle.getAchievementsGPGS();
            }
        });

        // Level icons are 57.6 by about 31 and stack downwards: level n sits at y = V_HEIGHT - 48
        // * n. Each level's score, death and time labels sit at x 5 over its icon, for level 1 at
        // 24, 36 and 46 units below the top.
        float levelWidth = width * 1.2f;
        float levelHeight = height /1.55f;

        scoreLevel1 = new Label(String.format("%06d", CatMario.getLevel1Score()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
        scoreLevel1.setPosition(5, CatMario.V_HEIGHT - height / 2*1);
        deadLevel1 = new Label(String.format("%04d", CatMario.getLevel1Deaths()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
        deadLevel1.setPosition(5, CatMario.V_HEIGHT - height / 2 - height / 4);
        timeLevel1 = new Label(String.format("%03d", CatMario.getLevel1Time()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
        timeLevel1.setPosition(5, CatMario.V_HEIGHT - height * 1 +2);
        level1 = new Image(CatMario.getAtlas().findRegion("Level1Icon"));
        level1.setSize(levelWidth, levelHeight);
        level1.setPosition(0, CatMario.V_HEIGHT - height*1);
        level1.addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                level1.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level1IconDown")));
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                level1.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level1Icon")));
                level1BtPress = true;
            }
        });

        // Levels unlock by CatMario.getLevel(). A locked level gets the "Block" region, no
        // listener and no labels; with getLevel() of 2, level 2 is playable and levels 3 and 4 are
        // locked.
        if(CatMario.getLevel() >= 2)
        {
            scoreLevel2 = new Label(String.format("%06d", CatMario.getLevel2Score()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
            scoreLevel2.setPosition(5, CatMario.V_HEIGHT - height * 1.5f);
            deadLevel2 = new Label(String.format("%04d", CatMario.getLevel2Deaths()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
            deadLevel2.setPosition(5, CatMario.V_HEIGHT - height * 1.5f - height / 4);
            timeLevel2 = new Label(String.format("%03d", CatMario.getLevel2Time()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
            timeLevel2.setPosition(5, CatMario.V_HEIGHT - height * 2 +2);
            level2 = new Image(CatMario.getAtlas().findRegion("Level2Icon"));
            level2.setSize(levelWidth, levelHeight);
            level2.setPosition(0, CatMario.V_HEIGHT - height * 2);
            level2.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                    level2.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level2IconDown")));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                    level2.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level2Icon")));
                    level2BtPress = true;
                }
            });
        }
        else {
            level2 = new Image(CatMario.getAtlas().findRegion("Level2IconBlock"));
            level2.setSize(levelWidth, levelHeight);
            level2.setPosition(0, CatMario.V_HEIGHT - height * 2);
        }

        if(CatMario.getLevel() >= 3)
        {
            scoreLevel3 = new Label(String.format("%06d", CatMario.getLevel3Score()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
            scoreLevel3.setPosition(5, CatMario.V_HEIGHT - height * 2.5f);
            deadLevel3 = new Label(String.format("%04d", CatMario.getLevel3Deaths()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
            deadLevel3.setPosition(5, CatMario.V_HEIGHT - height * 2.5f - height / 4);
            timeLevel3 = new Label(String.format("%03d", CatMario.getLevel3Time()), new Label.LabelStyle(fontLevelLabel, Color.WHITE));
            timeLevel3.setPosition(5, CatMario.V_HEIGHT - height * 3 + 2);
            level3 = new Image(CatMario.getAtlas().findRegion("Level3Icon"));
            level3.setSize(levelWidth, levelHeight);
            level3.setPosition(0, CatMario.V_HEIGHT - height * 3);
            level3.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                    level3.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level3IconDown")));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                    level3.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level3Icon")));
                    level3BtPress = true;
                }
            });
        }
        else {
            level3 = new Image(CatMario.getAtlas().findRegion("Level3IconBlock"));
            level3.setSize(levelWidth, levelHeight);
            level3.setPosition(0, CatMario.V_HEIGHT - height * 3);
        }

        if(CatMario.getLevel() >= 4)
        {
            level4 = new Image(CatMario.getAtlas().findRegion("Level4Icon"));
            level4.setSize(levelWidth, levelHeight);
            level4.setPosition(0, CatMario.V_HEIGHT - height * 4);
            level4.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    CatMario.manager.get("sounds/clickDown.wav", Sound.class).play();
                    level4.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level4IconDown")));
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    CatMario.manager.get("sounds/clickUp.wav", Sound.class).play();
                    level4.setDrawable(new TextureRegionDrawable(CatMario.getAtlas().findRegion("Level4Icon")));
                    level4BtPress = true;
                }
            });
        }
        else {
            level4 = new Image(CatMario.getAtlas().findRegion("Level4IconBlock"));
            level4.setSize(levelWidth, levelHeight);
            level4.setPosition(0, CatMario.V_HEIGHT - height * 4);
        }

        // Only one of the two widget sets ever goes onto this stage, so the hidden set's listeners
        // never fire.
        if(mainMenu) addActorsMenu();
        else addActorsGame();
    }

    /**
     * Hides the pause widgets before adding them, so a level starts with only the controls and the
     * top row showing. Add order is draw order, and the stage hit-tests children from last to
     * first while skipping hidden ones, so the later controls take touches over the backdrop.
     */
    private void addActorsGame()
    {
        setVisibleMenu(false);
        stage.addActor(pauseBg);
        stage.addActor(pause_screen);
        stage.addActor(btResume);
        stage.addActor(btMenu);
        stage.addActor(btRestart);
        stage.addActor(leftImg);
        stage.addActor(rightImg);
        stage.addActor(jumpImg);
        stage.addActor(fallImg);
        stage.addActor(pauseImg);
        stage.addActor(tableHud);
        stage.addActor(tablePaused);
        stage.addActor(deadIconPause);
    }

    /**
     * Labels for levels 2 and 3 are added only when they were created. tableMainMenu goes last and
     * is drawn above the icons.
     */
    private void addActorsMenu()
    {
        stage.addActor(deadIconMenu);
        stage.addActor(btStart);
        stage.addActor(level1);
        stage.addActor(level2);
        stage.addActor(level3);
        stage.addActor(level4);
        stage.addActor(scoreLevel1);
        stage.addActor(deadLevel1);
        stage.addActor(timeLevel1);
        if(scoreLevel2 != null)
        {
            stage.addActor(scoreLevel2);
            stage.addActor(deadLevel2);
            stage.addActor(timeLevel2);
        }
        if(scoreLevel3 != null)
        {
            stage.addActor(scoreLevel3);
            stage.addActor(deadLevel3);
            stage.addActor(timeLevel3);
        }
        stage.addActor(cupBt);
        stage.addActor(achiveBt);
        stage.addActor(tableMainMenu);
    }

    /**
     * These getters read the flags without clearing them; clearing happens in the listeners, in
     * setVisibleMenu or in setJumpPressed.
     */
    public boolean isLeftPressed()
    {
        return leftPressed;
    }
    public boolean isRightPressed()
    {
        return rightPressed;
    }
    public boolean isJumpPressed()
    {
        return jumpPressed;
    }
    public boolean isFallPressed() {
        return fallPressed;
    }
    public boolean isPausePressed() {
        return pausePressed;
    }
    public boolean isResumePress(){
        return resumePress;
    }
    public boolean isRestartPress() {return restartPress; }
    public boolean isMenuPress() { return menuPress; }
    public boolean isLevel1BtPress()
    {
        return level1BtPress;
    }
    public boolean isLevel2BtPress()
    {
        return level2BtPress;
    }
    public boolean isLevel3BtPress()
    {
        return level3BtPress;
    }
    public boolean isLevel4BtPress()
    {
        return level4BtPress;
    }
    public boolean isStartBtPress() {
        return startBtPress;
    }

    /**
     * Lets the caller overwrite the jump flag without waiting for touchUp; the next touch on
     * jumpImg sets it again.
     */
    public void setJumpPressed(boolean value)
    {
        jumpPressed = value;
    }

    /**
     * true opens the pause overlay: it hides the controls, the top row and any final text, then
     * shows the pause widgets. pause_screen is hidden in the text branch and shown again
     * afterwards, so it ends up visible. pausePressed is cleared so the screen does not reopen the
     * overlay. false does the reverse, leaves fallImg hidden, and clears the resume, restart and
     * menu flags so a new press is needed.
     */
    public void setVisibleMenu(boolean visible)
    {
        if(visible)
        {
            leftImg.setVisible(false);
            rightImg.setVisible(false);
            fallImg.setVisible(false);
            pauseImg.setVisible(false);
            jumpImg.setVisible(false);
            tableHud.setVisible(false);
            if(tableTextBlock != null)
            {
                tableTextBlock.setVisible(false);
                pause_screen.setVisible(false);
            }

            btResume.setVisible(true);
            btMenu.setVisible(true);
            btRestart.setVisible(true);
            pause_screen.setVisible(true);
            tablePaused.setVisible(true);
            pauseBg.setVisible(true);
            deadIconPause.setVisible(true);
            pausePressed = false;
        }
        else
        {
            btResume.setVisible(false);
            btMenu.setVisible(false);
            btRestart.setVisible(false);
            pause_screen.setVisible(false);
            tablePaused.setVisible(false);
            pauseBg.setVisible(false);
            deadIconPause.setVisible(false);
            leftImg.setVisible(true);
            rightImg.setVisible(true);
            pauseImg.setVisible(true);
            jumpImg.setVisible(true);
            tableHud.setVisible(true);
            resumePress = false;
            restartPress = false;
            menuPress = false;
        }

    }

    /**
     * The only place that shows fallImg.
     */
    public void setVisibleFall(boolean visible)
    {
        fallImg.setVisible(visible);
    }

    /**
     * At a steady 0.016 s per frame, timeCount reaches 1.008 on the 63rd frame; worldTimer then
     * drops by one, the label is redrawn, and the extra 0.008 is lost.
     */
    public void update(float delta)
    {
        timeCount += delta;
        if(timeCount >= 1)
        {
            worldTimer--;
            timeCountLabel.setText(String.format("%03d", worldTimer));
            timeCount = 0;
        }
    }

    /**
     * Changes the static score, starts the popup, then rewrites scoreLabel. It needs a Hud built
     * first for the label and stage, and a GameScreen.player for the popup position.
     */
    static public void addScore(int value)
    {
        score += value;
        addScoreAnimation(value);
        scoreLabel.setText(String.format("%06d", score));
    }

    /**
     * The value is padded to four digits (50 becomes "0050"). The popup starts 10 units above the
     * player's Y at x 200, fades to alpha 0 while rising 10 more units over one second, and
     * after(removeActor) waits for both actions to finish before taking it off the stage.
     */
    static public void addScoreAnimation(int value)
    {
        scoreAnimLabel = new Label(String.format("%04d", value), new Label.LabelStyle(fontAnim, Color.WHITE));
        container = new Container<Label>(scoreAnimLabel);
        container.setTransform(true);
        container.setOrigin(container.getWidth() / 2, container.getHeight() / 2);
        container.setScale(3);
        container.setPosition(200, GameScreen.player.getPlayerY() + 10);
        container.addAction(Actions.parallel(Actions.alpha(0f, 1f), Actions.moveTo(200, GameScreen.player.getPlayerY() + 20, 1f)));
        container.addAction(Actions.after(Actions.removeActor()));
        stage.addActor(container);
    }

    /**
     * Draws first, then calls act, which advances actions by the frame delta capped at 1/30 s.
     * Changes from this frame's actions therefore show on the next frame.
     */
    public void draw()
    {
        stage.draw();
        stage.act();
    }

    /**
     * The parameters hide the static width and height, so resizing never touches the 48-unit base
     * size.
     */
    public void resize(int width, int height)
    {
        viewport.update(width, height);
    }

    /**
     * Disposing ownStage instead of the static stage keeps an older Hud from disposing the stage a
     * newer Hud installed.
     */
    @Override
    public void dispose()
    {
        ownStage.dispose();
    }
}
