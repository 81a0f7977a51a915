package com.belrevik.livetrack;

import android.view.View;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

// Speed Monitor: the runs the vehicle drove over a speed limit
public class FragmentSpeedMonitorReport extends FragmentReportForm {

	@Override
	void prepare() {
		// Shows the free-text field, hinted for the speed limit.
		edExtra.setVisibility(View.VISIBLE);
		edExtra.setHint("Speed limit (km/h)");
	}

	@Override
	String template() {
		return Apputils.speed_monitor_report1;
	}

	@Override
	String reportParameter(String dids, String from, String to) {
		// Only emptiness is checked, and the text goes URL-encoded into <spd>.
		String spd = edExtra.getText().toString().trim();
		if (spd.length() <= 0) {
			Toast.makeText(context, "Please enter Speed Limit.", Toast.LENGTH_SHORT).show();
			return null;
		}
		String parameter = super.reportParameter(dids, from, to);
		return parameter.replaceAll("<spd>", URLEncoder.encode(spd));
	}

	@Override
	Object parseRow(JSONObject jo) throws JSONException {
		ModelClassSpeedMonitor mcsm = new ModelClassSpeedMonitor();
		mcsm.setStarttime(jo.getString("starttime"));
		mcsm.setEndtime(jo.getString("endtime"));
		// The key is read exactly as "startlocaiton". Any other spelling throws JSONException and
		// ends the parse.
		mcsm.setStartlocaiton(jo.getString("startlocaiton"));
		mcsm.setEndlocation(jo.getString("endlocation"));
		// duration arrives in milliseconds and is stored as hours:minutes.
		mcsm.setDuration(getTime(jo.getString("duration")));
		mcsm.setAvgSpeed(jo.getString("AvgSpeed"));
		mcsm.setMaxSpeed(jo.getString("MaxSpeed"));
		return mcsm;
	}

	@Override
	String[] rowTexts(Object row) {
		ModelClassSpeedMonitor mcsm = (ModelClassSpeedMonitor) row;
		return new String[] { mcsm.getStarttime() + " - " + mcsm.getEndtime() + "  (" + mcsm.getDuration() + ")",
				mcsm.getStartlocaiton() + " - " + mcsm.getEndlocation() + "\nAvg " + mcsm.getAvgSpeed() + " km/h  Max "
						+ mcsm.getMaxSpeed() + " km/h" };
	}
}
