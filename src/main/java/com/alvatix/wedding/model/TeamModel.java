/*
 * Mutable bean for one team entry with eight string fields, all null until their setters are
 * called, since there is no constructor that fills them. It ties a job type id and name to a
 * teamresourceid, together with linkman, phone, memo and data status.
 */
package com.alvatix.wedding.model;

public class TeamModel {
	/**
	 * Fields are package-private, so same-package code can also read and write them without the
	 * accessors below.
	 */
	String teamid;
	String jobtypeid;
	String jobtypename;
	String teamresourceid;
	String linkman;
	String phone;
	String memo;
	String datastatus;

	public String getTeamid() {
		return teamid;
	}
	public void setTeamid(String teamid) {
		this.teamid = teamid;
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
	public String getTeamresourceid() {
		return teamresourceid;
	}
	public void setTeamresourceid(String teamresourceid) {
		this.teamresourceid = teamresourceid;
	}
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public String getDatastatus() {
		return datastatus;
	}
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
}
