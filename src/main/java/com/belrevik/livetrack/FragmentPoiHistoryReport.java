package com.belrevik.livetrack;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

// POI History: the vehicle's visits within a radius of a point of interest
public class FragmentPoiHistoryReport extends FragmentReportForm {

	@Override
	void prepare() {
		spinnerExtra.setVisibility(View.VISIBLE);
		edExtra.setVisibility(View.VISIBLE);
		edExtra.setHint("Radius (km)");
		// The POI list depends only on the manager id, so it loads once when the form opens, not
		// per vehicle.
		fillExtra(Apputils.poi_list1.replaceAll("<mid>", URLEncoder.encode(managerId())), "poiname");
	}

	private String managerId() {
		// Returns "" when no manager id is stored, and the calls still go out with an empty <mid>.
		return PreferenceManager.getDefaultSharedPreferences(context).getString("managerid", "");
	}

	@Override
	String template() {
		return Apputils.poi_history_report1;
	}

	@Override
	String reportParameter(String dids, String from, String to) {
		String km = edExtra.getText().toString().trim();
		// The POI is checked before the radius, so when both are missing only the POI toast shows.
		Object poi = spinnerExtra.getSelectedItem();
		if (poi == null) {
			Toast.makeText(context, "Please select any POI.", Toast.LENGTH_SHORT).show();
			return null;
		}
		if (km.length() <= 0) {
			Toast.makeText(context, "Please enter Radius.", Toast.LENGTH_SHORT).show();
			return null;
		}
		String parameter = super.reportParameter(dids, from, to);
		parameter = parameter.replaceAll("<pnm>", URLEncoder.encode(poi.toString()));
		parameter = parameter.replaceAll("<mtr>", URLEncoder.encode(km));
		// <mid> is filled here because the base method does not know it.
		return parameter.replaceAll("<mid>", URLEncoder.encode(managerId()));
	}

	@Override
	Object parseRow(JSONObject jo) throws JSONException {
		ModelClassReportStoppage mcrs = new ModelClassReportStoppage();
		// The POI name goes in the location field and heads the row.
		mcrs.setLocation(jo.getString("poiname"));
		mcrs.setSdate(jo.getString("sdate"));
		mcrs.setEdate(jo.getString("edate"));
		mcrs.setHold(getTime(jo.getString("hold")));
		return mcrs;
	}

	@Override
	String[] rowTexts(Object row) {
		ModelClassReportStoppage mcrs = (ModelClassReportStoppage) row;
		return new String[] { mcrs.getLocation(), "Arrival " + mcrs.getSdate() + "  Departure " + mcrs.getEdate()
				+ "  Time there " + mcrs.getHold() };
	}
}
