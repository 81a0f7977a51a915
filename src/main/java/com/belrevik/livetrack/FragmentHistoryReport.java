package com.belrevik.livetrack;

import android.view.View;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

// History: the vehicle's points at least an interval apart
public class FragmentHistoryReport extends FragmentReportForm {

	/**
	 * Shows the free-text field, hinted for the interval in minutes.
	 */
	@Override
	void prepare() {
		edExtra.setVisibility(View.VISIBLE);
		edExtra.setHint("Interval (minutes)");
	}

	@Override
	String template() {
		return Apputils.history_report1;
	}

	@Override
	String reportParameter(String dids, String from, String to) {
		// Only emptiness is checked. Any non-blank text, numeric or not, goes URL-encoded into
		// <min>.
		String min = edExtra.getText().toString().trim();
		if (min.length() <= 0) {
			Toast.makeText(context, "Please enter Interval.", Toast.LENGTH_SHORT).show();
			return null;
		}
		// The interval is filled after the shared placeholders, which the base method does not
		// know.
		String parameter = super.reportParameter(dids, from, to);
		return parameter.replaceAll("<min>", URLEncoder.encode(min));
	}

	@Override
	Object parseRow(JSONObject jo) throws JSONException {
		ModelClassPlayBack mcpb = new ModelClassPlayBack();
		mcpb.setDeviceDate(jo.getString("date"));
		mcpb.setLatitude(jo.getString("latitude"));
		mcpb.setLangitude(jo.getString("langitude"));
		mcpb.setSpeed(jo.getString("speed"));
		// The "ingni" value is kept in Digital_2 and shown as Ignition.
		mcpb.setDigital_2(jo.getString("ingni"));
		return mcpb;
	}

	@Override
	String[] rowTexts(Object row) {
		ModelClassPlayBack mcpb = (ModelClassPlayBack) row;
		return new String[] { mcpb.getDeviceDate(), mcpb.getLatitude() + ", " + mcpb.getLangitude() + "  Speed "
				+ mcpb.getSpeed() + " km/h  Ignition " + mcpb.getDigital_2() };
	}
}
