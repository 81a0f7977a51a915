package com.belrevik.livetrack;

import android.support.v4.app.Fragment;

// Stoppage Report: the Travel Report's form, opening the stoppage details
public class FragmentStopageReport extends FragmentTravelReport {

	/**
	 * Uses the same stored vehicle and dates as the travel report; only the opened page and the
	 * title differ.
	 */
	@Override
	Fragment details() {
		return HomeActivity.fragmentstopagedetails;
	}

	@Override
	String title() {
		return "Stoppage Report";
	}
}
