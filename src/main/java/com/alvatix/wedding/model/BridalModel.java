package com.alvatix.wedding.model;

public class BridalModel {
	String bridalid;
	String groomname;
	String groomphone;
	String bridename;
	String bridephone;
	/**
	 * The row's tick in an edit list (NewersAdapter); not sent by the server.
	 */
	public boolean isclick;

	public String getBridalid() {
		return bridalid;
	}
	public String getGroomname() {
		return groomname;
	}
	public String getGroomphone() {
		return groomphone;
	}
	public String getBridename() {
		return bridename;
	}
	public String getBridephone() {
		return bridephone;
	}
}
