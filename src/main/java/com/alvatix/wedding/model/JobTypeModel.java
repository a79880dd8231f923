/*
 * Mutable holder for a job type id and name, plus team id, linkman and memo strings.
 */
package com.alvatix.wedding.model;

public class JobTypeModel {
	/**
	 * Leaves every field null; values come only from the setters.
	 */
	public JobTypeModel() {
		super();
	}
	/**
	 * Sets only jobtypeid and jobtypename. teamid, linkman and memo stay null until their setters
	 * are called, so readers must allow for null there.
	 */
	public JobTypeModel(String jobtypeid, String jobtypename) {
		super();
		this.jobtypeid = jobtypeid;
		this.jobtypename = jobtypename;
	}
	String teamid;
	String linkman;
	String memo;
	String jobtypeid;
	String jobtypename;
	
	public String getTeamid() {
		return teamid;
	}
	public void setTeamid(String teamid) {
		this.teamid = teamid;
	}
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getJobtypeid() {
		return jobtypeid;
	}
	public void setJobtypeid(String jobtypeid) {
		this.jobtypeid = jobtypeid;
	}
	public String getJobtypename() {
		return jobtypename;
	}
	public void setJobtypename(String jobtypename) {
		this.jobtypename = jobtypename;
	}
	
	
}
