/*
 * Inflates fragment_main and keeps its section_label TextView in a field.
 */
package com.cyvolio.offlinereader.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.offlinereader.R;

/**
 * A placeholder fragment containing a simple view.
 */
public class PlaceholderFragment extends BaseFragment {

	private TextView textView = null;

	public PlaceholderFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the view returned from onCreateView is added to the
		// container by the FragmentManager, not by the inflater.
		View rootView = inflater.inflate(R.layout.fragment_main, container,
				false);
		textView = (TextView) rootView.findViewById(R.id.section_label);
		return rootView;
	}
}
