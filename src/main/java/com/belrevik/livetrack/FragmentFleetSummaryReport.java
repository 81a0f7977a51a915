package com.belrevik.livetrack;

import android.view.View;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.json.JSONException;
import org.json.JSONObject;

// Fleet Summary: distance, drive, idle and stoppage time and speeds of each ticked vehicle
public class FragmentFleetSummaryReport extends FragmentReportForm {

	/**
	 * One decimal place and at least one integer digit, so 12.345 shows as 12.3 and 0.06 as 0.1.
	 */
	private static NumberFormat formatter = new DecimalFormat("#0.0");

	@Override
	boolean multiple() {
		return true;
	}

	@Override
	String template() {
		return Apputils.fleet_summary_report1;
	}

	/**
	 * A missing key throws JSONException, which ends ReportTask's loop and keeps only the rows
	 * parsed before it.
	 */
	@Override
	Object parseRow(JSONObject jo) throws JSONException {
		ModelClassFleetSummary mcfs = new ModelClassFleetSummary();
		mcfs.setDevicename(jo.getString("devicename"));
		mcfs.setDrivername(jo.getString("drivername"));
		mcfs.setDrivermobile(jo.getString("drivermobile"));
		mcfs.setDistance(jo.getString("distance"));
		// The three durations arrive in milliseconds and are stored already as hours:minutes.
		mcfs.setDriveTime(getTime(jo.getString("DriveTime")));
		mcfs.setIdealtime(getTime(jo.getString("idealtime")));
		mcfs.setStoppageTime(getTime(jo.getString("StoppageTime")));
		mcfs.setMaxSpeed(jo.getString("MaxSpeed"));
		mcfs.setAvgSpeed(jo.getString("AvgSpeed"));
		return mcfs;
	}

	@Override
	int rowLayout() {
		return R.layout.travelreport_detail;
	}

	@Override
	void fillRow(View view, Object row) {
		// Uses the travel report's row layout. Distance and both speeds must be numeric strings,
		// because they are parsed here while the row is drawn.
		ModelClassFleetSummary mcfs = (ModelClassFleetSummary) row;
		((TextView) view.findViewById(R.id.txtV_No)).setText(mcfs.getDevicename());
		((TextView) view.findViewById(R.id.txtdate)).setText(mcfs.getDrivername() + " " + mcfs.getDrivermobile());
		((TextView) view.findViewById(R.id.tv_runningValue)).setText(mcfs.getDriveTime());
		((TextView) view.findViewById(R.id.tv_idleValue)).setText(mcfs.getIdealtime());
		((TextView) view.findViewById(R.id.tv_stopValue)).setText(mcfs.getStoppageTime());
		((TextView) view.findViewById(R.id.tv_distanceValue)).setText(formatter.format(Double.parseDouble(mcfs.getDistance())) + " km");
		((TextView) view.findViewById(R.id.tv_averageValue)).setText(formatter.format(Double.parseDouble(mcfs.getAvgSpeed())) + " km/h");
		((TextView) view.findViewById(R.id.tv_maximumValue)).setText(formatter.format(Double.parseDouble(mcfs.getMaxSpeed())) + " km/h");
	}
}
