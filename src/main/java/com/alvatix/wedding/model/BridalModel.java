package com.alvatix.wedding.model;

public class BridalModel {
	String bridalid;
	String groomname;
	String groomphone;
	String bridename;
	String bridephone;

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
