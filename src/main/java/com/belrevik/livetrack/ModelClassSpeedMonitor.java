/*
 * Holds one speed-monitor record: start and end time, start and end location text with latitude
 * and longitude strings for each, duration, and average and maximum speed. Every field is a String
 * read and written through plain accessors with no validation. Coordinates therefore stay as text
 * and must be parsed before any map or distance use, and unset fields read as null.
 */
package com.belrevik.livetrack;

public class ModelClassSpeedMonitor {

	private String starttime;
	private String endtime;
	/**
	 * The spellings "startlocaiton" and "langitude" are part of the field and accessor names, so
	 * callers must use these exact names.
	 */
	private String startlocaiton;
	private String startlocaitonlatitude;
	private String startlocaitonlangitude;
	private String endlocation;
	private String endlocationlatitude;
	private String endlocationlangitude;
	private String duration;
	/**
	 * AvgSpeed and MaxSpeed start with a capital letter. Their setters assign without "this."
	 * because the parameter names differ in case.
	 */
	private String AvgSpeed;
	private String MaxSpeed;

	public String getEndlocation() {
		return endlocation;
	}

	public void setEndlocation(String endlocation) {
		this.endlocation = endlocation;
	}

	public String getStartlocaiton() {
		return startlocaiton;
	}

	public void setStartlocaiton(String startlocaiton) {
		this.startlocaiton = startlocaiton;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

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

	public String getStartlocaitonlatitude() {
		return startlocaitonlatitude;
	}

	public void setStartlocaitonlatitude(String startlocaitonlatitude) {
		this.startlocaitonlatitude = startlocaitonlatitude;
	}

	public String getEndlocationlangitude() {
		return endlocationlangitude;
	}

	public void setEndlocationlangitude(String endlocationlangitude) {
		this.endlocationlangitude = endlocationlangitude;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndlocationlatitude() {
		return endlocationlatitude;
	}

	public void setEndlocationlatitude(String endlocationlatitude) {
		this.endlocationlatitude = endlocationlatitude;
	}

	public String getStartlocaitonlangitude() {
		return startlocaitonlangitude;
	}

	public void setStartlocaitonlangitude(String startlocaitonlangitude) {
		this.startlocaitonlangitude = startlocaitonlangitude;
	}


}
