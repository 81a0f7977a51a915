package com.belrevik.livetrack;

/**
 * Plain holder; every value, coordinates and speed included, is the string it was set with, so
 * readers parse numbers themselves.
 */
public class ModelClassPlayBack {

	private String deviceId;
	private String latitude;
	private String langitude;
	private String speed;
	private String deviceDate;
	private String digital_2;
	private String fuel;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	/**
	 * The accessors keep the langitude spelling of the field, so rename them together.
	 */
	public String getLangitude() {
		return langitude;
	}

	public void setLangitude(String langitude) {
		this.langitude = langitude;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getDeviceDate() {
		return deviceDate;
	}

	public void setDeviceDate(String deviceDate) {
		this.deviceDate = deviceDate;
	}

	public String getDigital_2() {
		return digital_2;
	}

	public void setDigital_2(String digital_2) {
		this.digital_2 = digital_2;
	}

	public String getFuel() {
		return fuel;
	}

	public void setFuel(String fuel) {
		this.fuel = fuel;
	}

}
