/*
 * Plain holder for one device's fleet summary row: device name, idealtime, distance, driver name
 * and mobile, drive time, stoppage time, and maximum and average speed. Every field is a String
 * with a direct getter and setter, with no checks or conversion, so values keep whatever text the
 * caller set and read as null until set.
 */
package com.belrevik.livetrack;

public class ModelClassFleetSummary {

	private String devicename;
	private String idealtime;
	private String distance;
	private String drivername;
	private String drivermobile;
	/**
	 * These four fields start with a capital letter. Their setters assign without "this." because
	 * the parameter names differ in case.
	 */
	private String DriveTime;
	private String StoppageTime;
	private String MaxSpeed;
	private String AvgSpeed;

	
	
	public String getAvgSpeed() {
		return AvgSpeed;
	}

	public void setAvgSpeed(String avgSpeed) {
		AvgSpeed = avgSpeed;
	}

	public String getMaxSpeed() {
		return MaxSpeed;
	}

	public void setMaxSpeed(String maxSpeed) {
		MaxSpeed = maxSpeed;
	}

	public String getStoppageTime() {
		return StoppageTime;
	}

	public void setStoppageTime(String stoppageTime) {
		StoppageTime = stoppageTime;
	}

	public String getDriveTime() {
		return DriveTime;
	}

	public void setDriveTime(String driveTime) {
		DriveTime = driveTime;
	}

	public String getDrivername() {
		return drivername;
	}

	public void setDrivername(String drivername) {
		this.drivername = drivername;
	}

	public String getDrivermobile() {
		return drivermobile;
	}

	public void setDrivermobile(String drivermobile) {
		this.drivermobile = drivermobile;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getIdealtime() {
		return idealtime;
	}

	public void setIdealtime(String idealtime) {
		this.idealtime = idealtime;
	}

	public String getDevicename() {
		return devicename;
	}
	
	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	
}
