/*
 * Holds one device's speed distribution: its name, an int distance, and eight String fields named
 * for speed steps from twenty to hundredsixty. Getters and setters pass values straight through
 * with no checks or conversion.
 */
package com.belrevik.livetrack;

public class ModelClassSpeedDist {

	private String devicenm;
	/**
	 * distance is the only int field, so it reads 0 until set, while every other field reads null.
	 */
	private int distance;

	/**
	 * The step values are kept as text, so any arithmetic on them needs parsing first.
	 */
	private String twenty;
	private String forty;
	private String sixty;
	private String eighty;
	private String hundred;
	private String hundredtwenty;
	private String hundredforty;
	private String hundredsixty;

	public String getDevicenm() {
		return devicenm;
	}

	public void setDevicenm(String devicenm) {
		this.devicenm = devicenm;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getTwenty() {
		return twenty;
	}

	public void setTwenty(String twenty) {
		this.twenty = twenty;
	}

	public String getForty() {
		return forty;
	}

	public void setForty(String forty) {
		this.forty = forty;
	}

	public String getSixty() {
		return sixty;
	}

	public void setSixty(String sixty) {
		this.sixty = sixty;
	}

	public String getEighty() {
		return eighty;
	}

	public void setEighty(String eighty) {
		this.eighty = eighty;
	}

	public String getHundred() {
		return hundred;
	}

	public void setHundred(String hundred) {
		this.hundred = hundred;
	}

	public String getHundredtwenty() {
		return hundredtwenty;
	}

	public void setHundredtwenty(String hundredtwenty) {
		this.hundredtwenty = hundredtwenty;
	}

	public String getHundredforty() {
		return hundredforty;
	}

	public void setHundredforty(String hundredforty) {
		this.hundredforty = hundredforty;
	}

	public String getHundredsixty() {
		return hundredsixty;
	}

	public void setHundredsixty(String hundredsixty) {
		this.hundredsixty = hundredsixty;
	}
}
