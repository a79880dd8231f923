/*
 * Plain data holder for one area: id, name, content, style and status strings plus a list of
 * LogoListModel entries. The only constructor takes all six values, so there is no empty instance.
 * Getters and setters then read or replace single fields.
 */
package com.alvatix.wedding.model;

import java.util.List;

public class AreaListModel {
	String areaid;
	String areaname;
	String content;
	String motifstyle;
	/**
	 * The list reference is kept as given, not copied, so later changes to the caller's list show
	 * through getLogolist.
	 */
	List<LogoListModel> logolist;
	String datastatus;
	
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
	public String getAreaname() {
		return areaname;
	}
	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getMotifstyle() {
		return motifstyle;
	}
	public void setMotifstyle(String motifstyle) {
		this.motifstyle = motifstyle;
	}
	public List<LogoListModel> getLogolist() {
		return logolist;
	}
	public void setLogolist(List<LogoListModel> logolist) {
		this.logolist = logolist;
	}
	public String getDatastatus() {
		return datastatus;
	}
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
	/**
	 * All five String parameters sit around the list, so swapping two of them still compiles and
	 * silently fills the wrong fields.
	 */
	public AreaListModel(String areaid, String areaname, String content,
			String motifstyle,List<LogoListModel> logolist, String datastatus) {
		this.areaid = areaid;
		this.areaname = areaname;
		this.content = content;
		this.motifstyle = motifstyle;
		this.logolist = logolist;
		this.datastatus = datastatus;
	}
	
	
}
