package com.belrevik.livetrack;

/**
 * Plain holder for one device row. Distance, times and speeds stay strings exactly as set, with no
 * parsing, checks or defaults beyond null.
 */
public class ModelClassReport {

	private String devicename;
	private String deviceid;
	private String totalDistance;
	private String driveTime;
	private String idealtime;
	private String stoppageTime;
	private String avgSpeed;
	private String maxSpeed;

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(String totalDistance) {
		this.totalDistance = totalDistance;
	}

	public String getDriveTime() {
		return driveTime;
	}

	public void setDriveTime(String driveTime) {
		this.driveTime = driveTime;
	}

	/**
	 * Accessor names follow the field spelling idealtime, so rename the field and its accessors
	 * together.
	 */
	public String getIdealtime() {
		return idealtime;
	}

	public void setIdealtime(String idealtime) {
		this.idealtime = idealtime;
	}

	public String getStoppageTime() {
		return stoppageTime;
	}

	public void setStoppageTime(String stoppageTime) {
		this.stoppageTime = stoppageTime;
	}

	public String getAvgSpeed() {
		return avgSpeed;
	}

	public void setAvgSpeed(String avgSpeed) {
		this.avgSpeed = avgSpeed;
	}

	public String getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(String maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

}
