/*
 * Shows one toggle bound to the AppPreferences auto-play flag. initToggle copies the stored flag
 * into the toggle before registering the listener, and each later change records an analytics
 * event and flips the stored flag.
 */
package com.cyvolio.offlinereader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ToggleButton;

import com.umeng.analytics.MobclickAgent;
import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.prefs.AppPreferences;

public class AutoPlayFragment extends BaseFragment implements
		OnClickListener, OnCheckedChangeListener {

	private ToggleButton autoPlayToggle;
	/**
	 * Guards onCheckedChanged until initToggle has set the starting state.
	 */
	private boolean isInitializing = true;
	private View rootView;

	public static AutoPlayFragment newInstance() {
		AutoPlayFragment fragment = new AutoPlayFragment();
		return fragment;
	}

	public AutoPlayFragment() {
	}

	private void initToggle(View rootView) {
		boolean state = AppPreferences.isAutoPlay();
		autoPlayToggle = (ToggleButton) rootView
				.findViewById(R.id.auto_play_toggle);
		autoPlayToggle.setChecked(state);
		isInitializing = false;
		autoPlayToggle.setOnCheckedChangeListener(this);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isInitializing) {
			return;
		}
		MobclickAgent.onEvent(getActivity(),
				"settings_autoplay");
		// The new value inverts the stored flag rather than using isChecked. The following
		// setChecked writes the stored value back and raises no further callback when the toggle
		// already shows it.
		boolean autoPlay = AppPreferences.isAutoPlay();
		AppPreferences.setAutoPlay(!autoPlay);
		autoPlay = AppPreferences.isAutoPlay();
		autoPlayToggle.setChecked(autoPlay);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_auto_play,
				null);
		initToggle(rootView);
		return rootView;
	}
}
