package com.belrevik.livetrack;

/**
 * One received push message as shown in the alerts list. sender can be set but has no getter.
 */
public class GcmMessage {

	private String message;
	private String title;
	private String sender;
	private String dateTime;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

}
