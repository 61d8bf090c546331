/*
 * Hosts the libGDX game inside an Android activity, puts a banner ad over it, and gives the game
 * its Play Games sign-in, achievement, leaderboard and ad services through the SignInGoogle and
 * AdService interfaces. onCreate builds the GameHelper, the layout and the interstitial and
 * rewarded ads, and each ad's listener starts a new load when that ad is closed. Most calls from
 * the game are posted to the UI thread with runOnUiThread. Activity lifecycle and result callbacks
 * are passed on to GameHelper, which holds the sign-in state that getSignedInGPGS reads.
 */
package ru.dalrera.kot.pletnev.cat.mario;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import ru.dalrera.kot.pletnev.cat.mario.google_tools.AdService;
import ru.dalrera.kot.pletnev.cat.mario.google_tools.SignInGoogle;

public class AndroidLauncher extends AndroidApplication implements SignInGoogle, GameHelper.GameHelperListener, AdService{
	private CatMario game;

	// Google Admob
	protected AdView adView;
	/**
	 * Created in onCreate and loaded again after every close, so showInterstitial usually finds an
	 * ad ready.
	 */
	private InterstitialAd mInterstitialAd;

	// Google RewardedVideoAd
	private RewardedVideoAd mRewardedVideoAd;

	/**
	 * Set up in onCreate before onStart, onStop and onActivityResult can use it, and the only
	 * source of sign-in state here.
	 */
	private GameHelper gameHelper;

	/**
	 * Called from onCreate, from the interstitial's onAdClosed, and from showInterstitial when no
	 * ad is loaded yet.
	 */
	private void loadIntersitialAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdRequest interstitialRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(interstitialRequest);
			}
		});
	}

	/**
	 * The rewarded ad is loaded by unit id on each call, and the load runs on the UI thread like
	 * the interstitial one.
	 */
	private void loadRewardedVideoAd() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/2222222222",
						new AdRequest.Builder().build());
			}
		});
	}

	/**
	 * When signed in, this opens the achievements screen with request code 101, and its result
	 * comes back through onActivityResult. Otherwise it only starts sign-in, and the screen is not
	 * opened after sign-in ends.
	 */
	@Override
	public void getAchievementsGPGS() {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (getSignedInGPGS()) {
					startActivityForResult(
							Games.Achievements.getAchievementsIntent(
									gameHelper.getApiClient()),
							101);
				}
				else {
					loginGPGS();
				}
			}
		});
	}

	/**
	 * Does the same as getAchievementsGPGS, but opens the screen that lists all leaderboards, with
	 * request code 100.
	 */
	@Override
	public void getLeaderboardGPGS() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (getSignedInGPGS()) {
					startActivityForResult(
							Games.Leaderboards.getAllLeaderboardsIntent(
									gameHelper.getApiClient()),
							100);
				}
				else {
					loginGPGS();
				}
			}
		});
	}

	/**
	 * The achievement and leaderboard methods check this before they call the games API.
	 */
	@Override
	public boolean getSignedInGPGS() {

		return gameHelper.isSignedIn();
	}

	/**
	 * Adds one step each time it is called. When the player is not signed in, the increment is
	 * dropped and no sign-in is started.
	 */
	@Override
	public void incrementAchievementGPGS(final String achivementId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getSignedInGPGS()) {
                    Games.Achievements.increment(
		                    gameHelper.getApiClient(),
                            achivementId, 1);
                }

            }
        });
	}

	/**
	 * Reads the ad state on the caller's thread, not on the UI thread.
	 */
	@Override
	public boolean isInterstitialLoaded() {
		return mInterstitialAd.isLoaded();
	}

	@Override
	public void loginGPGS() {

		// The try covers only the posting of the runnable. beginUserInitiatedSignIn runs later on
		// the UI thread, outside the try.
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameHelper.beginUserInitiatedSignIn();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int request, int response, Intent data) {

		super.onActivityResult(request, response, data);
		// GameHelper sees every result, including those from the screens opened with request codes
		// 100 and 101.
		gameHelper.onActivityResult(request, response, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

		gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		// With this off, onStart does not connect. Sign-in begins when CatMario.create calls
		// loginGPGS.
		gameHelper.setConnectOnStart(false);
		gameHelper.enableDebugLog(true);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Registers this activity as the listener for onSignInSucceeded and onSignInFailed.
		gameHelper.setup(this);

		RelativeLayout layout = new RelativeLayout(this);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useAccelerometer = false;
		config.useCompass = false;
		config.useWakelock = true;
		// The activity is passed twice, once as SignInGoogle and once as AdService.
		// initializeForView returns the view instead of setting it as content, so it can go into
		// the layout.
		View gameView = initializeForView(new CatMario(this,this), config);

		// The game view is added first so that the banner added after it is drawn on top.
		layout.addView(gameView);

		// The banner is only set up here. An ad is requested only when showAdView(true) is called.
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(adView, adParams);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		// Reloading on close lets the next showInterstitial call find an ad.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				loadIntersitialAd();
			}

			@Override
			public void onAdLoaded() {
			}
		});
		loadIntersitialAd();

		// The rewarded video is loaded the same way and reloaded after each close.
		mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
		mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
			@Override
			public void onRewardedVideoAdLoaded() {
			}

			@Override
			public void onRewardedVideoAdClosed() {
				loadRewardedVideoAd();
			}
		});
		loadRewardedVideoAd();

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(layout);					// Отрисовываем игру на экран
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onSignInFailed() {

	}

	@Override
	public void onSignInSucceeded() {

		gameHelper.isSignedIn();
	}

	@Override
	protected void onStart() {

		super.onStart();
		gameHelper.onStart(this);
	}

	@Override
	protected void onStop() {

		super.onStop();
		gameHelper.onStop();
	}

	/**
	 * Each show sends a new banner request. Hiding uses INVISIBLE, so the banner keeps its place
	 * in the layout.
	 */
	@Override
	public void showAdView(final boolean visibility) {

		if (visibility){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adView.setVisibility(View.VISIBLE);
					AdRequest adRequest = new AdRequest.Builder().build();
					adView.loadAd(adRequest);
				}
			});
		}
		else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adView.setVisibility(View.INVISIBLE);
				}
			});
		}
	}

	/**
	 * If no ad is ready, this starts a load and shows nothing, so a later call is needed to show
	 * the ad.
	 */
	@Override
	public void showInterstitial() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mInterstitialAd.isLoaded()){
					mInterstitialAd.show();
				} else {
					loadIntersitialAd();
				}
			}
		});
	}

	@Override
	public void showReward() {

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mRewardedVideoAd.isLoaded()) {
					mRewardedVideoAd.show();
				} else {
					loadRewardedVideoAd();
				}
			}
		});
	}

	/**
	 * Unlike the achievement methods, the submit methods run on the caller's thread and do not
	 * check sign-in first. Each one gets its leaderboard id from a string resource.
	 */
	@Override
	public void submitDeathsGPGS(int deaths) {

		Games.Leaderboards.submitScore(gameHelper.getApiClient(),
				getString(R.string.leaderboard_top_in_deaths), deaths);
	}

	@Override
	public void submitScoreGPGS(int score) {

		Games.Leaderboards.submitScore(gameHelper.getApiClient(),
				getString(R.string.leaderboard_top_on_points), score);
	}

	@Override
	public void submitTimeGPGS(int timeScore) {

		Games.Leaderboards.submitScore(gameHelper.getApiClient(),
				getString(R.string.leaderboard_top_in_duration_of_passage), timeScore);
	}

	@Override
	public void submitTimeLevel1GPGS(int timeScore) {

		Games.Leaderboards.submitScore(gameHelper.getApiClient(),
				getString(R.string.leaderboard_passing_time_1_level), timeScore);
	}

	@Override
	public void submitTimeLevel2GPGS(int timeScore) {

		Games.Leaderboards.submitScore(gameHelper.getApiClient(),
				getString(R.string.leaderboard_passing_time_2_level), timeScore);
	}

	@Override
	public void submitTimeLevel3GPGS(int timeScore) {

		Games.Leaderboards.submitScore(gameHelper.getApiClient(),
				getString(R.string.leaderboard_passing_time_3_level), timeScore);
	}

	/**
	 * If the player is not signed in, the unlock is dropped silently.
	 */
	@Override
	public void unlockAchievementGPGS(final String achievementId) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (getSignedInGPGS()) {
					Games.Achievements.unlock(gameHelper.getApiClient(), achievementId);
				}
			}
		});
	}
}
