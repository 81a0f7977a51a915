package com.belrevik.livetrack;

/**
 * Plain holder with no checks; tick starts false, did 0 and dname null until set.
 */
public class ModelClassDeviceNameAll {

	private boolean tick;
	private String dname;
	private int did;

	public boolean isTick() {
		return tick;
	}

	public void setTick(boolean tick) {
		this.tick = tick;
	}

	public String getDname() {
		return dname;
	}

	public void setDname(String dname) {
		this.dname = dname;
	}

	public int getDid() {
		return did;
	}

	public void setDid(int did) {
		this.did = did;
	}

}
