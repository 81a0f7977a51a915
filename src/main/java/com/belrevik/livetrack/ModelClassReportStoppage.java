package com.belrevik.livetrack;

/**
 * Plain holder for one row. All ten values are strings kept exactly as set, with no parsing,
 * checks or defaults beyond null.
 */
public class ModelClassReportStoppage {

	private String dname;
	private String sdate;
	private String edate;
	private String hold;
	private String movingtime;
	private String distance;
	private String averagespeed;
	/**
	 * lat and lang are set separately; nothing here makes sure both are present.
	 */
	private String lat;
	private String lang;
	private String location;

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public String getSdate() {
		return sdate;
	}

	public void setSdate(String sdate) {
		this.sdate = sdate;
	}

	public String getEdate() {
		return edate;
	}

	public void setEdate(String edate) {
		this.edate = edate;
	}

	public String getHold() {
		return hold;
	}

	public void setHold(String hold) {
		this.hold = hold;
	}

	public String getMovingtime() {
		return movingtime;
	}

	public void setMovingtime(String movingtime) {
		this.movingtime = movingtime;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getAveragespeed() {
		return averagespeed;
	}

	public void setAveragespeed(String averagespeed) {
		this.averagespeed = averagespeed;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

}
