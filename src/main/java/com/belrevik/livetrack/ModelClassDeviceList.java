package com.belrevik.livetrack;

/**
 * One vehicle of the device or status list. Every value except gps stays the string it was set to.
 */
public class ModelClassDeviceList {

	private String location;
	private String latlang;
	private String speed;
	private String ddate;
	private String dname;
	private String ac;
	private String ignition;
	private String power;
	private String did;
	/**
	 * FragmentTrackingSingle lowercases and trims this before passing it to iconByAngle for the
	 * marker icon.
	 */
	private String type;
	private String lastmove;
	private String battery;
	private String holdtime;
	private boolean gps;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Holds "lat,lng" text, which FragmentTrackingSingle splits at the last comma.
	 */
	public String getLatlang() {
		return latlang;
	}

	public void setLatlang(String latlang) {
		this.latlang = latlang;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getDdate() {
		return ddate;
	}

	public void setDdate(String ddate) {
		this.ddate = ddate;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getAc() {
		return ac;
	}

	public void setAc(String ac) {
		this.ac = ac;
	}

	public String getIgnition() {
		return ignition;
	}

	public void setIgnition(String ignition) {
		this.ignition = ignition;
	}

	public String getPower() {
		return power;
	}

	public void setPower(String power) {
		this.power = power;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * lastmove has a setter but no getter.
	 */
	public void setLastmove(String lastmove) {
		this.lastmove = lastmove;
	}

	public String getBattery() {
		return battery;
	}

	public void setBattery(String battery) {
		this.battery = battery;
	}

	public String getHoldtime() {
		return holdtime;
	}

	public void setHoldtime(String holdtime) {
		this.holdtime = holdtime;
	}

	public boolean isGps() {
		return gps;
	}

	public void setGps(boolean gps) {
		this.gps = gps;
	}

}
