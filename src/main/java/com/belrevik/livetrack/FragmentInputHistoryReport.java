package com.belrevik.livetrack;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Toast;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

// Input History: the periods a digital input of the vehicle stayed ON or OFF
public class FragmentInputHistoryReport extends FragmentReportForm {

	@Override
	void prepare() {
		spinnerExtra.setVisibility(View.VISIBLE);
		// The input list depends on the vehicle, so it reloads on each selection. The spinner's
		// adapter wraps Apputils.alldevicelist, so the position indexes that list directly.
		spinnerDevice.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String did = "" + Apputils.alldevicelist.get(position).getDid();
				fillExtra(Apputils.input_list1.replaceAll("<did>", URLEncoder.encode(did)), "inputname");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	String template() {
		return Apputils.input_history_report1;
	}

	@Override
	String reportParameter(String dids, String from, String to) {
		// Null until the vehicle's input list has arrived, or when that list came back empty.
		Object input = spinnerExtra.getSelectedItem();
		if (input == null) {
			Toast.makeText(context, "Please select any Input.", Toast.LENGTH_SHORT).show();
			return null;
		}
		String parameter = super.reportParameter(dids, from, to);
		// The input's display text is what goes into <ipt>.
		return parameter.replaceAll("<ipt>", URLEncoder.encode(input.toString()));
	}

	@Override
	Object parseRow(JSONObject jo) throws JSONException {
		ModelClassReportStoppage mcrs = new ModelClassReportStoppage();
		// The ON/OFF status is stored in the location field, so it heads the row.
		mcrs.setLocation(jo.getString("status"));
		mcrs.setSdate(jo.getString("sdate"));
		mcrs.setEdate(jo.getString("edate"));
		// hold arrives in milliseconds and is stored as hours:minutes.
		mcrs.setHold(getTime(jo.getString("hold")));
		return mcrs;
	}

	@Override
	String[] rowTexts(Object row) {
		ModelClassReportStoppage mcrs = (ModelClassReportStoppage) row;
		return new String[] { mcrs.getLocation(), "From " + mcrs.getSdate() + "  To " + mcrs.getEdate() + "  ("
				+ mcrs.getHold() + ")" };
	}
}
