/*
 * Hosts the libGDX game full screen and forwards ad display to the VungleAdUtil singleton. Every
 * display request becomes a numbered message on mhandler, whether it comes from the one-minute
 * timer or from the game through showInterstitial and showReward. The handler's handleMessage then
 * calls the matching show method on the main thread. The sign-in and leaderboard methods have
 * empty bodies.
 */
package com.ixdedor.gwjjumpycat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;

import java.util.Timer;
import java.util.TimerTask;

import ru.dalrera.kot.pletnev.cat.mario.CatMario;
import ru.dalrera.kot.pletnev.cat.mario.google_tools.AdService;
import ru.dalrera.kot.pletnev.cat.mario.google_tools.SignInGoogle;

public class MainActivity extends AndroidApplication implements SignInGoogle, AdService {

	private String TAG = "ceshi";
	// Shows the banner a minute after start, unless the activity is gone by then
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		RelativeLayout layout = new RelativeLayout(this);

		// Sensors are switched off so the backend does not read them, and the wakelock together
		// with FLAG_KEEP_SCREEN_ON keeps the display on during play.
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = false;
		cfg.useCompass = false;
		cfg.useWakelock = true;
		// The activity is passed as both CatMario constructor arguments, since it implements both
		// SignInGoogle and AdService.
		View gameView = initializeForView(new CatMario(this, this), cfg);

		layout.addView(gameView);


		RelativeLayout.LayoutParams adParams =
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.CENTER_IN_PARENT);



		// Without an immersive flag, the navigation bar comes back on the next touch and then
		// stays visible.
		int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide navigation bar

		getWindow().getDecorView().setSystemUiVisibility(uiOptions);

		setContentView(layout);

		//初始化参数
		VungleAdUtil.getInstance().initParam(this);

		//使用定时器延迟60秒后展示Banner

		timer = new Timer();
		// The task runs once, 60000 ms (60 s) after scheduling, on the Timer's background thread,
		// so it only posts message 1 and leaves the view work to mhandler.
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Message message = mhandler.obtainMessage(1, "Banner");
				mhandler.sendMessage(message);
			}
		};
		timer.schedule(task, 60000);
	}

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * handleMessage may add views. Codes are 1 for the banner, 2 for the interstitial and 3 for
	 * the rewarded video. The msg.obj label is never read.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1: {
					Log.e(TAG, "handleMessage: 展示Banner");
					// The banner is added straight to the window's decor view, on top of the game
					// layout.
					VungleAdUtil.getInstance().showBanner((ViewGroup) getWindow().getDecorView());
				}
				break;
				case 2: {
					Log.e(TAG, "handleMessage: 展示插屏");
					VungleAdUtil.getInstance().showInterstitial();
				}
				break;
				case 3: {
					Log.e(TAG, "handleMessage: 展示激励视频");
					VungleAdUtil.getInstance().showRewardedAd();
				}
				default:
					break;
			}
		}
	};

	@Override
	public void showAdView(boolean show) {
		Log.i(TAG, "showAdView: Banner");
	}

	@Override
	public boolean isInterstitialLoaded() {
		// Returns true without asking the SDK; the real availability check is the canPlayAd call
		// inside VungleAdUtil.showInterstitial.
		return true;
	}

	private void loadIntersitialAd() {
		Log.i(TAG, "loadIntersitialAd: 加载插屏广告");

	}

	@Override
	public void showInterstitial() {
		Log.i(TAG, "showInterstitial: 展示插屏广告");
		// May be called from the game's thread; the message moves the SDK call onto mhandler's
		// thread.
		Message message = mhandler.obtainMessage(2, "插屏");
		mhandler.sendMessage(message);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	public void onSignInFailed() {
	}

	public void onSignInSucceeded() {
	}

	@Override
	public void loginGPGS() {
	}

	@Override
	public void submitScoreGPGS(int score) {
	}

	@Override
	public void submitTimeGPGS(int time) {
	}
	@Override
	public void submitTimeLevel1GPGS(int time){
	}
	@Override
	public void submitTimeLevel2GPGS(int time){
	}
	@Override
	public void submitTimeLevel3GPGS(int time){
	}
	@Override
	public void submitDeathsGPGS(int deaths) {
	}

	@Override
	public void getLeaderboardGPGS() {
	}

	@Override
	public void getAchievementsGPGS() {
	}

	@Override
	public void incrementAchievementGPGS(String achievementId) {
	}

	@Override
	public void unlockAchievementGPGS(String achievementId) {
	}
    @Override
    public boolean getSignedInGPGS() {
        return true;
    }

	@Override
	public void showReward() {
		Log.i(TAG, "showReward: 展示激励视频");
		// Same hand-off as showInterstitial, with message code 3 for the rewarded video.
		Message message = mhandler.obtainMessage(3, "激励视频");
		mhandler.sendMessage(message);
	}
}
