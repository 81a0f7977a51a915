package com.belrevik.livetrack;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragmentActivity;

// Travel Report: stores the chosen vehicle and dates, then opens its details
public class FragmentTravelReport extends FragmentReportForm {

	@Override
	void showReport(String dids, String from, String to) {
		// commit() writes synchronously, so the values are stored before the details page replaces
		// the form.
		SharedPreferences.Editor editor22 = PreferenceManager.getDefaultSharedPreferences(context).edit();
		// For this single-vehicle form dids is one id. FragmentTrackingSingle reads the same key.
		editor22.putString("didpref", dids);
		editor22.putString("frmdtpref", from);
		editor22.putString("todtpref", to);
		editor22.commit();
		FragmentTransaction ft = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
		// Each open reuses the one fragment instance that details() returns.
		ft.replace(R.id.content_frame, details());
		ft.commit();
		((SherlockFragmentActivity) context).getSupportActionBar().setTitle(title());
	}

	Fragment details() {
		return HomeActivity.fragmenttraveldetails;
	}

	String title() {
		return "Travel Report";
	}
}
