package com.cyvolio.offlinereader.activity;

import com.cyvolio.offlinereader.R;
import com.cyvolio.offlinereader.view.EmptyTitleBarListener;

class FavoritesListCallback extends EmptyTitleBarListener {

	final FavoritesListActivity activity;

	FavoritesListCallback(FavoritesListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackClick() {
		super.onBackClick();
		activity.finish();
	}

	@Override
	public void onSearchVisibilityChanged(boolean visible) {
		// This callback toggles edit mode. An empty list leaves the mode unchanged, and the right
		// button reads cancel while the rows show delete (isEditing false), as FavoritesListActivity sets it.
		if (activity.favoritesFragment.getListView().getCount() != 0) {
			activity.isEditing = !activity.isEditing;
			activity.favoritesFragment.setEditMode(activity.isEditing);
			activity.titleBar.setRightText(activity.isEditing ? R.string.btn_edit
					: R.string.btn_cancel);
		}
	}

}
