/*
 * Holds the libGDX game's shared state in static fields: the sprite batch, the asset manager, the
 * fonts, the texture atlas, the platform services, and saved progress kept in Preferences. create
 * loads all assets at once and writes defaults on the first run. It then resets the values kept
 * for one session, picks the start level and cat position, asks for sign-in and shows GameScreen.
 * The static getters and setters each read or write one named key, and every setter flushes
 * straight away. All of them need create to have run, since it assigns preferences. dispose resets
 * the session values and frees the loaded resources.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import ru.dalrera.kot.pletnev.cat.mario.google_tools.AdService;
import ru.dalrera.kot.pletnev.cat.mario.google_tools.SignInGoogle;
import ru.dalrera.kot.pletnev.cat.mario.screens.GameScreen;

public class CatMario extends Game{

	public static final float PPM = 100;
	public static final float V_WIDTH = 400;
	public static final float V_HEIGHT = 208;

	// Collision category bits
	public static final short NOTHING_BIT    = 0;
	/**
	 * Each category is a separate power of two, so categories can be OR-ed into masks. NOTHING_BIT
	 * (0) matches no category.
	 */
	public static final short GROUND_BIT     = 1;
	public static final short CAT_BIT        = 2;
	public static final short BRICK_BIT      = 4;
	public static final short COIN_BIT       = 8;
	public static final short DESTROYED_BIT  = 16;
	public static final short OBJECT_BIT     = 32;
	public static final short ENEMY_BIT      = 64;
	public static final short ENEMY_HEAD_BIT = 128;
	/**
	 * Here CAT_HEAD_BIT (512) comes before ITEM_BIT (256) in the list, but all the values are
	 * still distinct.
	 */
	public static final short CAT_HEAD_BIT   = 512;
	public static final short ITEM_BIT       = 256;
	public static final short TRAP_BIT       = 1024;
	public static final short SEAL_BIT = 2048;
	public static final short PLATFORM_BIT = 4096;
	/**
	 * 8192 is 2^13. Among the positive short values, only 16384 is left as a free single bit.
	 */
	public static final short INVIS_BLOCK_BIT = 8192;

	/**
	 * Created in create and freed in dispose, and used as one instance by all code that reads this
	 * static field.
	 */
	public static SpriteBatch batch;
	public static AssetManager manager;

	public static BitmapFont fontScore;
	public static BitmapFont fontAnimScore;
	public static BitmapFont fontLevelLabel;
	public static BitmapFont fontMenu;

	public static TextureAtlas sAtlas;

	/**
	 * Both services are set only by the two-argument constructor. create calls
	 * sInGoogle.loginGPGS, so that constructor, or an earlier assignment of these fields, is
	 * needed before create.
	 */
	public static AdService mAdService;
	public static SignInGoogle sInGoogle;

	/**
	 * Stays null until create assigns it. Every static getter and setter below needs it.
	 */
	private static Preferences preferences;

	/**
	 * Gives each particle effect the atlas path so its images are looked up there.
	 */
	ParticleEffectLoader.ParticleEffectParameter pep;

	private final String BRICK_DESTROY = "particles/brick_destroy";
	private final String BRICK_NIGHT_DESTROY = "particles/brick_night_destroy";
	private final String BRICK_DAY_DESTROY = "particles/brick_day_destroy";
	private final String SMOKE = "particles/smoke";

	public CatMario(){ }

	public CatMario(SignInGoogle signIn, AdService adService){
		sInGoogle = signIn;
		mAdService = adService;
	}

	public static TextureAtlas getAtlas(){
		return sAtlas;
	}

	/**
	 * Keys are case-sensitive, and getInteger returns 0 for a missing key. Each getter must use
	 * exactly the key its setter writes, for example "level1Time" but "Level1Score".
	 */
	public static int getDeads() {

		return preferences.getInteger("deads");
	}

	public static int getLevel() {

		return preferences.getInteger("level");
	}

	public static int getLevel1Deaths() {

		return preferences.getInteger("Level1Deaths");
	}

	public static int getLevel1Score() {

		return preferences.getInteger("Level1Score");
	}

	public static int getLevel1Time() {

		return preferences.getInteger("level1Time");
	}

	public static int getLevel2Deaths() {

		return preferences.getInteger("Level2Deaths");
	}

	public static int getLevel2Score() {

		return preferences.getInteger("Level2Score");
	}

	public static int getLevel2Time() {

		return preferences.getInteger("level2Time");
	}

	public static int getLevel3Deaths() {

		return preferences.getInteger("Level3Deaths");
	}

	public static int getLevel3Score() {

		return preferences.getInteger("Level3Score");
	}

	public static int getLevel3Time() {

		return preferences.getInteger("level3Time");
	}

	public static int getLevelChoice() {

		return preferences.getInteger("levelChoice");
	}

	/**
	 * Reset to 0 in every create and every dispose, so it never carries over from one launch to
	 * the next.
	 */
	public static int getLevelScore() {
		return preferences.getInteger("LevelScore");
	}

	/**
	 * The first-run default of 3.24 is replaced at once by setCatPos in create.
	 */
	public static float getSavePositionX() {
		return preferences.getFloat("savex");
	}

	public static float getSavePositionY() {
		return preferences.getFloat("savey");
	}

	public static int getTime() {

		return preferences.getInteger("timeLevel");
	}

	public static int getWorldScore() {
		return preferences.getInteger("WorldScore");
	}

	// Death statistics of level (one game at all)
	public static Integer levelDeadsCount = 0;

	// Start position of the cat for the chosen level; unknown levels keep the saved position
	public static void setCatPos() {

		// Level 2 sets both coordinates, x 2.46 and y 2.24, and returns early. Levels 1, 3, 4 and
		// 5 set only x and then fall through to y = 0.32. For example, choice 4 gives (3.04,
		// 0.32). Any other choice leaves the saved position as it is. Each call flushes on its
		// own, so this can mean two writes to disk.
		if (getLevelChoice() == 1){
			setSavePositionX(3.04f);}
		else if (getLevelChoice() == 2){
			setSavePositionX(2.46f);
			setSavePositionY(2.24f);
			return;
		}

		else if (getLevelChoice() == 3){
			setSavePositionX(3.20f);}
		else if (getLevelChoice() == 4){
			setSavePositionX(3.04f);}
		else if (getLevelChoice() == 5){
			setSavePositionX(2.46f);}
		else {
			return;
		}
		setSavePositionY(0.32f);
	}

	/**
	 * Adds one to the stored value instead of setting it. For example, 5 becomes 6 and is flushed.
	 */
	public static void setDeads() {

		preferences.putInteger("deads", getDeads()+1);
		preferences.flush();
	}

	/**
	 * Adds one to the stored level, with no upper limit. From the first-run value of 1, two calls
	 * give 3.
	 */
	public static void setLevel() {

		preferences.putInteger("level", getLevel()+1);
		preferences.flush();
	}

	/**
	 * Stores its argument under Level1Deaths, even though the parameter is named score.
	 */
	public static void setLevel1Deaths(int score) {

		preferences.putInteger("Level1Deaths", score);
		preferences.flush();
	}

	public static void setLevel1Score(int score) {

		preferences.putInteger("Level1Score", score);
		preferences.flush();
	}

	public static void setLevel1Time(int time) {

		preferences.putInteger("level1Time", time);
		preferences.flush();
	}

	public static void setLevel2Deaths(int score) {

		preferences.putInteger("Level2Deaths", score);
		preferences.flush();
	}

	public static void setLevel2Score(int score) {

		preferences.putInteger("Level2Score", score);
		preferences.flush();
	}

	public static void setLevel2Time(int time) {

		preferences.putInteger("level2Time", time);
		preferences.flush();
	}

	public static void setLevel3Deaths(int score) {

		preferences.putInteger("Level3Deaths", score);
		preferences.flush();
	}

	public static void setLevel3Score(int score) {

		preferences.putInteger("Level3Score", score);
		preferences.flush();
	}

	public static void setLevel3Time(int time) {

		preferences.putInteger("level3Time", time);
		preferences.flush();
	}

	public static void setLevelChoice(int level) {

		preferences.putInteger("levelChoice", level);
		preferences.flush();
	}

	public static void setLevelScore(int score) {

		preferences.putInteger("LevelScore", score);
		preferences.flush();
	}
	public static void setSavePositionX(float x) {
		
		preferences.putFloat("savex", x);
		preferences.flush();
	}

	public static void setSavePositionY(float y) {
		
		preferences.putFloat("savey", y);
		preferences.flush();
	}

	public static void setTime(int time) {

		preferences.putInteger("timeLevel", time);
		preferences.flush();
	}

	/**
	 * Stores the sum of the three level scores. For example, 100 + 250 + 0 gives 350. The
	 * Level4Score key that create seeds is not part of this sum.
	 */
	public static void setWorldScore() {

		preferences.putInteger("WorldScore",
				getLevel1Score()+ getLevel2Score()+ getLevel3Score());
		preferences.flush();
	}

	@Override
	public void create() {

		batch = new SpriteBatch();
	 	// The back key is delivered to the game instead of closing the activity.
	 	Gdx.input.setCatchBackKey(true);

		sAtlas = new TextureAtlas(Gdx.files.internal("textures/atlas.pack"), false);

		// Particle effects take their images from the texture atlas
		pep = new ParticleEffectLoader.ParticleEffectParameter();
		pep.atlasFile = "textures/atlas.pack";

		manager = new AssetManager();
		FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/kongtext.ttf"));
		FreeTypeFontGenerator.FreeTypeFontParameter param = new FreeTypeFontGenerator.FreeTypeFontParameter();

		// Mono renders the glyphs without antialiasing.
		param.mono = true;

		param.size = 12;
		// The four fonts come from the same parameters but are separate objects, so one can be
		// changed without affecting the others.
		fontScore = generator.generateFont(param);
		fontMenu = generator.generateFont(param);
		fontAnimScore = generator.generateFont(param);
		fontLevelLabel = generator.generateFont(param);
		// Freeing the generator is fine because each font made from it already has its own
		// texture.
		generator.dispose();

		//load particle, sound and music assets to the manager
		manager.load(BRICK_DESTROY, ParticleEffect.class, pep);
		manager.load(BRICK_NIGHT_DESTROY, ParticleEffect.class, pep);
		manager.load(BRICK_DAY_DESTROY, ParticleEffect.class, pep);
		manager.load(SMOKE, ParticleEffect.class, pep);
		manager.load("sounds/coin.wav", Sound.class);
		manager.load("sounds/coinInCoin.wav", Sound.class);
		manager.load("sounds/catDied.wav", Sound.class);
		manager.load("sounds/jump.wav", Sound.class);
		manager.load("sounds/kick.wav", Sound.class);
		manager.load("sounds/bump.wav", Sound.class);
		manager.load("sounds/brickDestroy.wav", Sound.class);
		manager.load("sounds/pause.wav", Sound.class);
		manager.load("sounds/grow.wav", Sound.class);
		manager.load("sounds/pipeFly.wav", Sound.class);
		manager.load("sounds/enemyMushroom.wav", Sound.class);
		manager.load("sounds/enemyAmanita.wav", Sound.class);
		manager.load("sounds/clickDown.wav", Sound.class);
		manager.load("sounds/clickUp.wav", Sound.class);
		manager.load("sounds/flyCircleEnemy.wav", Sound.class);
		manager.load("sounds/win.wav", Sound.class);
		manager.load("sounds/shot_cannon.wav", Sound.class);
		manager.load("sounds/turtleSniperSweesh.wav", Sound.class);
		
		manager.load("music/mainTheme.ogg", Music.class);
		manager.load("music/mainMenu.ogg", Music.class);
		manager.load("music/level2.ogg", Music.class);
		manager.load("music/level3.ogg", Music.class);
		manager.load("music/level4.ogg", Music.class);
		
		// Blocks until every queued asset is loaded, so later manager.get calls need no loading
		// checks.
		manager.finishLoading();

		preferences = Gdx.app.getPreferences("CatMario");

		// A first run is detected only by a missing savex key. Once that key exists, none of these
		// defaults are written again, so a key added to this block is not seeded for an existing
		// save.
		if (!preferences.contains("savex") ) {
			//Defining default values for the key/value pairs to be saved
			preferences.putFloat("savex", 3.24f);
			preferences.putFloat("savey", 0.32f);
			preferences.putInteger("level", 1);
			preferences.putInteger("levelChoice", 1);
			preferences.putInteger("LevelScore", 0);
			preferences.putInteger("Level1Score", 0);
			preferences.putInteger("Level2Score", 0);
			preferences.putInteger("Level3Score", 0);
			preferences.putInteger("Level4Score", 0);
			preferences.putInteger("level1Time", 0);
			preferences.putInteger("level2Time", 0);
			preferences.putInteger("level3Time", 0);
			preferences.putInteger("Level1Deaths", 0);
			preferences.putInteger("Level2Deaths", 0);
			preferences.putInteger("Level3Deaths", 0);
			preferences.putInteger("WorldScore", 0);
			preferences.putInteger("timeLevel", 300);
			preferences.putInteger("deads", 0);
			preferences.flush();
		}

		// These session values are reset on every launch. Deaths, the level and the per-level
		// records persist.
		levelDeadsCount = 0;
		setLevelScore(0);
		setTime(300);

		// The stored level picks the start. For example, level 3 makes levelChoice 3, and
		// setCatPos then sets the cat at (3.20, 0.32).
		setLevelChoice(getLevel());
		setCatPos();

		//   Google Sign in

		sInGoogle.loginGPGS();

		// The sign-in requested above is posted to the UI thread, and the first screen is set
		// without waiting for it.
		setScreen(new GameScreen(this, true));
	}

	@Override
	public void dispose() {

		// The session values are reset before the resources are freed. manager.dispose frees every
		// sound, music track and particle effect it loaded.
		levelDeadsCount = 0;
		setLevelScore(0);
		setTime(300);

		batch.dispose();
		manager.dispose();
		fontScore.dispose();
		fontMenu.dispose();
		fontAnimScore.dispose();
		fontLevelLabel.dispose();
		sAtlas.dispose();
	}


	@Override
	public void render() {

		// Game.render draws whichever screen is current.
		super.render();
	}

}
