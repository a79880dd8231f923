/*
 * Data holder for logo id, logo and status strings. It can be built empty and filled through
 * setters, or filled in one call.
 */
package com.alvatix.wedding.model;

public class LogoListModel {

	String logoid;
	String logo;
	String datastatus;
	
	/**
	 * With this constructor all three fields start null.
	 */
	public LogoListModel() {
		
	}
	public LogoListModel(String logoid, String logo, String datastatus) {
		super();
		this.logoid = logoid;
		this.logo = logo;
		this.datastatus = datastatus;
	}
	public String getLogoid() {
		return logoid;
	}
	public void setLogoid(String logoid) {
		this.logoid = logoid;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getDatastatus() {
		return datastatus;
	}
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
	
}
