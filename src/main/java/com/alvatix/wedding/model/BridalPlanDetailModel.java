/*
 * Holds the same four plan strings as BridalPlan, but with ArrayList fields of AreaListModel and
 * MaterialListModel. The six-argument constructor is the only way to build one. Setters then
 * replace fields one at a time.
 */
package com.alvatix.wedding.model;

import java.util.ArrayList;

public class BridalPlanDetailModel {
	String planid;
	String plantype;
	String planname;
	String motifstyle;
	/**
	 * Declared as ArrayList, so a plain List, such as one from List.of, cannot be passed to the
	 * setter or constructor without copying it first.
	 */
	ArrayList<AreaListModel> arealist;
	ArrayList<MaterialListModel> materiallist;
	
	
	public ArrayList<MaterialListModel> getMateriallist() {
		return materiallist;
	}
	public void setMateriallist(ArrayList<MaterialListModel> materiallist) {
		this.materiallist = materiallist;
	}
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
	public String getMotifstyle() {
		return motifstyle;
	}
	public void setMotifstyle(String motifstyle) {
		this.motifstyle = motifstyle;
	}
	public ArrayList<AreaListModel> getArealist() {
		return arealist;
	}
	public void setArealist(ArrayList<AreaListModel> arealist) {
		this.arealist = arealist;
	}
	public String getPlanname() {
		return planname;
	}
	public void setPlanname(String planname) {
		this.planname = planname;
	}
	/**
	 * The first four parameters are all String in the order planid, plantype, planname,
	 * motifstyle, so the compiler cannot catch a swapped pair.
	 */
	public BridalPlanDetailModel(String planid, String plantype,  String planname,String motifstyle,
			ArrayList<AreaListModel> arealist,ArrayList<MaterialListModel> materiallist) {
		this.planid = planid;
		this.plantype = plantype;
		this.planname = planname;
		this.motifstyle = motifstyle;
		this.arealist = arealist;
		this.materiallist = materiallist;
	}
	
	
}
