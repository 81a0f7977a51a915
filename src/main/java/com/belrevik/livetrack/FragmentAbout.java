package com.belrevik.livetrack;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockFragment;

public class FragmentAbout extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Records this screen in the shared Apputils.pagepos before its view is built.
		Apputils.pagepos = 8;
		return inflater.inflate(R.layout.about, container, false);
	}
}
