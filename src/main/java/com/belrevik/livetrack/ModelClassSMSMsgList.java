/*
 * Plain holder for one SMS command entry for a device: command text, command name, device name,
 * SIM number and did. All fields are unchecked Strings that stay null until set. MenuArrayAdapter
 * displays only the command name.
 */
package com.belrevik.livetrack;

public class ModelClassSMSMsgList {
	
	private String smscommand;
	private String devicename;
	private String commandname;
	private String simno;
	private String did;

	public String getCommandname() {
		return commandname;
	}
	public void setCommandname(String commandname) {
		this.commandname = commandname;
	}
	public String getDevicename() {
		return devicename;
	}
	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}
	public String getSmscommand() {
		return smscommand;
	}
	public void setSmscommand(String smscommand) {
		this.smscommand = smscommand;
	}
	public String getSimno() {
		return simno;
	}
	public void setSimno(String simno) {
		this.simno = simno;
	}
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
}
