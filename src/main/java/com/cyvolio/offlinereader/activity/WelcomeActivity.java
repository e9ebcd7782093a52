/*
 * Splash screen. After SPLASH_DELAY_MS it opens GuideActivity on first start or VideoListActivity
 * otherwise, then finishes itself. onCreate logs analytics events, with one extra event only when
 * the intent's "from" extra equals "notify". When a network connection exists, it also asks the
 * channel service, once the service manager is ready, to update channels. The back key is
 * consumed, so the user cannot leave the splash before the delayed switch.
 */
package com.cyvolio.offlinereader.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.Window;

import cn.sybedor.android.utils.NetworkUtils;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.ReaderApplication;
import com.cyvolio.offlinereader.prefs.AppPreferences;
import com.cyvolio.offlinereader.service.ServiceManager;
import com.cyvolio.offlinereader.service.aidl.IChannelService;

public class WelcomeActivity extends BaseActivity {
	private static final int SPLASH_DELAY_MS = 800;

	public static final String NOTIFY_SOURCE = "notify";
	public static final String SHORTCUT_SOURCE = "shortcut";

	private void openNextActivity() {
		// isFirstStart is read when the delayed task runs, not when onCreate runs.
		Intent intent = new Intent(this, AppPreferences.isFirstStart()?GuideActivity.class:VideoListActivity.class);
		startActivity(intent);
		// Finishing removes the splash, so going back from the next screen does not return here.
		finish();
	}
	
	private void handleIntentSource(){
		Intent intent = getIntent();
		String source = intent.getStringExtra("from");
		// The constant is the receiver of equals, so a missing "from" extra (null) simply fails to
		// match.
		if(NOTIFY_SOURCE.equals(source)){
			MobclickAgent.onEvent(this, "event_open_app_from_push");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welcome);
		handleIntentSource();
		MobclickAgent.onEvent(this, "start_app_icon");
		// Posted to the application's handler, so onCreate returns at once and the switch happens
		// after the delay.
		ReaderApplication.getInstance().getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				openNextActivity();
			}
		}, SPLASH_DELAY_MS);
				//启动应用时，强制更新频道
				if(NetworkUtils.isConnected(this)){
	        		// The update waits until the service manager reports ready, so onCreate does
	        		// not block on service binding.
	        		ReaderApplication.getInstance().getServiceManager().callAfterReady(new ServiceManager.Callback() {
						
						@Override
						public void onServiceReady(ServiceManager serviceManager) {
							IChannelService iChannelService = serviceManager.getService(IChannelService.class);
							try {
								iChannelService.updateChannels(true);
							} catch (RemoteException e) {
							}
						}
					});
	        	}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
