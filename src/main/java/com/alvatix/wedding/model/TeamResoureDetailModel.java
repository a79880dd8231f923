/*
 * Serializable detail record for a team resource. It holds contact strings, a job type id and
 * name, and service area, remote fee, style, specialty, equipment, remark and logo strings. It
 * also holds a list of ServiceList entries. The only constructor takes all fourteen values, so
 * there is no empty instance. Setters replace single fields afterwards.
 */
package com.alvatix.wedding.model;

import java.io.Serializable;
import java.util.List;

/**
 * Writing an instance also serializes servicelist, which throws NotSerializableException if the
 * list or any element in it is not serializable.
 */
public class TeamResoureDetailModel implements Serializable {

	String teamresourceid;
	String zm;
	String linkman;
	String phone;
	String jobtypeid;
	String jobtypename;
	String servicearea;
	/**
	 * The fee is kept as text; no numeric parsing or checking happens here.
	 */
	String remotefee;
	String style;
	String specialty;
	String equipment;
	String remark;
	String logo;
	/**
	 * Stored by reference in both the constructor and the setter, so this object and whoever built
	 * the list share it.
	 */
	List<ServiceList> servicelist;

	/**
	 * Thirteen String parameters come before the list, so a swapped pair still compiles. Callers
	 * must follow the field order from teamresourceid through logo, with servicelist last.
	 */
	public TeamResoureDetailModel(String teamresourceid, String zm, String linkman, String phone, String jobtypeid,
								  String jobtypename, String servicearea, String remotefee, String style, String specialty, String equipment,
								  String remark, String logo, List<ServiceList> servicelist) {
		super();
		this.teamresourceid = teamresourceid;
		this.zm = zm;
		this.linkman = linkman;
		this.phone = phone;
		this.jobtypeid = jobtypeid;
		this.jobtypename = jobtypename;
		this.servicearea = servicearea;
		this.remotefee = remotefee;
		this.style = style;
		this.specialty = specialty;
		this.equipment = equipment;
		this.remark = remark;
		this.logo = logo;
		this.servicelist = servicelist;
	}

	public String getTeamresourceid() {
		return teamresourceid;
	}

	public void setTeamresourceid(String teamresourceid) {
		this.teamresourceid = teamresourceid;
	}

	public String getZm() {
		return zm;
	}

	public void setZm(String zm) {
		this.zm = zm;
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

	public String getServicearea() {
		return servicearea;
	}

	public void setServicearea(String servicearea) {
		this.servicearea = servicearea;
	}

	public String getRemotefee() {
		return remotefee;
	}

	public void setRemotefee(String remotefee) {
		this.remotefee = remotefee;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getSpecialty() {
		return specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getEquipment() {
		return equipment;
	}

	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public List<ServiceList> getServicelist() {
		return servicelist;
	}

	public void setServicelist(List<ServiceList> servicelist) {
		this.servicelist = servicelist;
	}
}
