/*
 * Runs the libgdx game SquareRun in a full-screen Android activity and shows an AdMob banner over
 * it, centred at the bottom of a shared RelativeLayout, and also loads an interstitial ad. Game
 * code asks for ad changes through showAds or showInter, which only post a message. The handler
 * then changes the ad views on the thread it is bound to.
 */
package com.pelviza.squarerun;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AndroidLauncher extends AndroidApplication implements View.OnClickListener, IActivityRequestHandler{
	AdView adMob;
	RelativeLayout.LayoutParams adParams;
	RelativeLayout layout;
	AdRequest request;
	int W, H;
	
	protected View gameView;
	private InterstitialAd inter;
	
	/**
	 * Opens url in whatever app handles ACTION_VIEW for it; if no app can, startActivity throws
	 * ActivityNotFoundException.
	 */
	public void openURL(String url) {
		Uri marketUri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
		startActivity(intent);
	}
	
	public AndroidLauncher(){
		
	}
	
	@Override
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		// layout must exist before AddAdMob runs, because the banner's load listener adds the
		// banner to it.
		layout = new RelativeLayout(this);
		// requestWindowFeature has to run before setContentView, which is why setContentView comes
		// last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		// Create the libgdx View
		gameView = initializeForView(new SquareRun(this));

		// Add the libgdx view
		layout.addView(gameView);
		
		// Create and setup the AdMob view
		
		AddAdMob();
        
		setContentView(layout);
		
	}
	
	/**
	 * One AdRequest is shared by the banner and the interstitial. The banner joins layout only
	 * once an ad loads, so a failed load leaves no banner in the layout.
	 */
	public void AddAdMob(){
		int w = RelativeLayout.LayoutParams.WRAP_CONTENT;
		int h = RelativeLayout.LayoutParams.WRAP_CONTENT;
		
		adParams= new RelativeLayout.LayoutParams(w, h);
		adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		request = new AdRequest.Builder()
		.build();
		 
		adMob= new AdView(this);
		adMob.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adMob.setAdSize(AdSize.BANNER);
		adMob.loadAd(request);

		inter = new InterstitialAd(this);
		inter.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		inter.loadAd(request);
		
		adMob.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Removing first stops addView from throwing when this fires again for a later ad,
				// since a view can have only one parent; removing a view that is not a child does
				// nothing.
				layout.removeView(adMob);
				layout.addView(adMob, adParams);
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}	
		});
	}
	
	@Override
	public void onPause() {
		// The banner is paused before the activity pauses and resumed after it resumes.
		adMob.pause();
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		adMob.resume();
	}
	
	@Override
	public void onDestroy() {
		
		// adMob is set in onCreate, so these lifecycle calls depend on onCreate having run.
		adMob.destroy();
		super.onDestroy();	
	}
	
	@Override
    public void onBackPressed() {
    	finish();
	}

	@Override
	public void onClick(View view) {
		
	}

	/**
	 * Handler() binds to the looper of the thread that builds the activity, so the view changes
	 * below run there, whichever thread called showAds or showInter.
	 */
	protected Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HIDE_ADS:
				adMob.setVisibility(View.GONE);
			break;
			
			case SHOW_ADS:
				adMob.setVisibility(View.VISIBLE);
			break;
			
			// The interstitial is shown only if one is ready, and a new one is always requested so
			// that a later call may find one loaded.
			case SHOW_INTER:
				if (inter.isLoaded()) {
					inter.show();
				}
				inter.loadAd(request);
				break;
			}
		};
	};

	/**
	 * These are compile-time constants, which lets them serve as the case labels above.
	 */
	private final int HIDE_ADS = 0;
	private final int SHOW_ADS = 1;
	private final int SHOW_INTER = 2;
	
	@Override
	public void showAds(boolean show) {
		// This returns before the visibility actually changes.
		handler.sendEmptyMessage(show ? SHOW_ADS : HIDE_ADS);
	}
	
	public void showInter() {
		handler.sendEmptyMessage(SHOW_INTER);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
