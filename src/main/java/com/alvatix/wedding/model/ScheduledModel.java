/*
 * Data holder for a schedule item: id, name, finish flag and status strings. It has one
 * four-argument constructor and no empty one.
 */
package com.alvatix.wedding.model;

public class ScheduledModel {

	String scheduledid;
	String scheduledname;
	/**
	 * Held as a String rather than a boolean, so callers compare its text. Nothing here checks
	 * which values are allowed.
	 */
	String isfinish;
	String datastatus;

	/**
	 * Arguments go in field order: id, name, finish flag, status. All four are Strings, so a swap
	 * still compiles.
	 */
	public ScheduledModel(String scheduledid, String scheduledname,
			String isfinish, String datastatus) {
		super();
		this.scheduledid = scheduledid;
		this.scheduledname = scheduledname;
		this.isfinish = isfinish;
		this.datastatus = datastatus;
	}

	public String getScheduledid() {
		return scheduledid;
	}

	public void setScheduledid(String scheduledid) {
		this.scheduledid = scheduledid;
	}

	public String getScheduledname() {
		return scheduledname;
	}

	public void setScheduledname(String scheduledname) {
		this.scheduledname = scheduledname;
	}

	public String getIsfinish() {
		return isfinish;
	}

	public void setIsfinish(String isfinish) {
		this.isfinish = isfinish;
	}

	public String getDatastatus() {
		return datastatus;
	}

	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
	
	
}
