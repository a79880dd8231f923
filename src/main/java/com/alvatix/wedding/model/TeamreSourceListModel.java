/*
 * Read-only record for a team resource: five strings set once in the constructor, with getters and
 * no setters. zm is stored as given, and logo is kept as a string and is not loaded here.
 */
package com.alvatix.wedding.model;

public class TeamreSourceListModel {
	String teamresourceid;
	String zm;
	String linkman;
	String phone;
	String logo;

	public TeamreSourceListModel(String teamresourceid, String zm,
			String linkman, String phone, String logo) {
		super();
		this.teamresourceid = teamresourceid;
		this.zm = zm;
		this.linkman = linkman;
		this.phone = phone;
		this.logo = logo;
	}
	public String getTeamresourceid() {
		return teamresourceid;
	}
	public String getZm() {
		return zm;
	}
	public String getLinkman() {
		return linkman;
	}
	public String getPhone() {
		return phone;
	}
	public String getLogo() {
		return logo;
	}
}
