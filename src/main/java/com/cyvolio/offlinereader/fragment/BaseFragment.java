package com.cyvolio.offlinereader.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cyvolio.offlinereader.util.AppConstants;
import com.cyvolio.offlinereader.util.ServiceCaller;

/**
 * Base for the app's fragments. It implements AppConstants so subclasses can use its constants
 * unqualified.
 */
public class BaseFragment extends Fragment implements AppConstants {

	protected Activity hostActivity;

	/*
	 * Called to do initial creation of a fragment. This is called after
	 * onAttach(Activity) and before onCreateView(LayoutInflater, ViewGroup,
	 * Bundle).
	 * 
	 * Note that this can be called while the fragment's activity is still in
	 * the process of being created. As such, you can not rely on things like
	 * the activity's content view hierarchy being initialized at this point. If
	 * you want to do work once the activity itself is created, see
	 * onActivityCreated(Bundle).
	 * 
	 * Any restored child fragments will be created before the base Fragment.
	 * onCreate(Bundle) method is called.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Null until onCreate runs. Subclasses use it from onCreateView onward.
		hostActivity = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	/**
	 * Queues a UiTask. Once the service is ready, it calls onTaskResult with the same taskId and
	 * params.
	 */
	protected void runAsync(int taskId, Object... params) {
		ServiceCaller.callWhenReady(new UiTask(this, taskId, params));
	}

	/**
	 * Does nothing by default. Subclasses override it to handle runAsync results.
	 */
	public void onTaskResult(int taskId, ServiceCaller caller, Object... params) {
	}

}
