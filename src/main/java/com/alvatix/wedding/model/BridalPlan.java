/*
 * Data holder for a plan: id, type, name and style strings plus a list of AreaListModel2 and a
 * list of MaterialListModel. Only the implicit no-argument constructor exists, so every field
 * starts null until its setter is called.
 */
package com.alvatix.wedding.model;

import java.util.List;

public class BridalPlan {
	String planid;
	String plantype ;
	String planname;
	String motifstyle;
	/**
	 * Typed as List rather than ArrayList, so any List implementation can be passed to the setter.
	 */
	List<AreaListModel2> arealist;
	List<MaterialListModel> materiallist;
	
	public String getPlanid() {
		return planid;
	}
	public void setPlanid(String planid) {
		this.planid = planid;
	}
	public String getPlantype() {
		return plantype;
	}
	public void setPlantype(String plantype) {
		this.plantype = plantype;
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
	public List<AreaListModel2> getArealist() {
		return arealist;
	}
	public void setArealist(List<AreaListModel2> arealist) {
		this.arealist = arealist;
	}
	public List<MaterialListModel> getMateriallist() {
		return materiallist;
	}
	public void setMateriallist(List<MaterialListModel> materiallist) {
		this.materiallist = materiallist;
	}
	
	
}
