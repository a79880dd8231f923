/*
 * Summary of a plan with id, logo, name and style strings, all set together by the only
 * constructor.
 */
package com.alvatix.wedding.model;

public class BridalPlanModel {
	String planid ;
	String logo;
	String planname;
	String motifstyle;
	
	public String getPlanid() {
		return planid;
	}
	public void setPlanid(String planid) {
		this.planid = planid;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getPlanname() {
		return planname;
	}
	public void setPlanname(String planname) {
		this.planname = planname;
	}
	public String getMotifstyle() {
		return motifstyle;
	}
	public void setMotifstyle(String motifstyle) {
		this.motifstyle = motifstyle;
	}
	/**
	 * All four arguments are Strings, so callers must keep the order planid, logo, planname,
	 * motifstyle, or the values land in the wrong fields.
	 */
	public BridalPlanModel(String planid, String logo, String planname,
			String motifstyle) {
		this.planid = planid;
		this.logo = logo;
		this.planname = planname;
		this.motifstyle = motifstyle;
	}
}
