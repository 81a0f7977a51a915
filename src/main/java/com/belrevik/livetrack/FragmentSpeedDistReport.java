package com.belrevik.livetrack;


import org.json.JSONException;
import org.json.JSONObject;

// Speedwise Distance: the km each ticked vehicle drove in each 20 km/h band
public class FragmentSpeedDistReport extends FragmentReportForm {

	@Override
	boolean multiple() {
		return true;
	}

	@Override
	String template() {
		return Apputils.speed_distance_report1;
	}

	@Override
	Object parseRow(JSONObject jo) throws JSONException {
		ModelClassSpeedDist mcsd = new ModelClassSpeedDist();
		mcsd.setDevicenm(jo.getString("devicenm"));
		// getInt truncates a fractional distance, so 12.7 becomes 12. Non-numeric text throws and
		// ends the parse.
		mcsd.setDistance(jo.getInt("distance"));
		mcsd.setTwenty(jo.getString("twenty"));
		mcsd.setForty(jo.getString("forty"));
		mcsd.setSixty(jo.getString("sixty"));
		mcsd.setEighty(jo.getString("eighty"));
		mcsd.setHundred(jo.getString("hundred"));
		mcsd.setHundredtwenty(jo.getString("hundredtwenty"));
		mcsd.setHundredforty(jo.getString("hundredforty"));
		mcsd.setHundredsixty(jo.getString("hundredsixty"));
		return mcsd;
	}

	@Override
	String[] rowTexts(Object row) {
		ModelClassSpeedDist mcsd = (ModelClassSpeedDist) row;
		// Bands are 20 km/h wide and hundredsixty is labelled as the open 140+ band. The line
		// break splits the bands into two rows of four.
		return new String[] { mcsd.getDevicenm() + "  " + mcsd.getDistance() + " km",
				"0-20: " + mcsd.getTwenty() + "  20-40: " + mcsd.getForty() + "  40-60: " + mcsd.getSixty()
						+ "  60-80: " + mcsd.getEighty() + "\n80-100: " + mcsd.getHundred() + "  100-120: " + mcsd.getHundredtwenty()
						+ "  120-140: " + mcsd.getHundredforty() + "  140+: " + mcsd.getHundredsixty() + " km" };
	}
}
