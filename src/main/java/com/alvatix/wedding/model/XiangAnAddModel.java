/*
 * Describes one area entry being added: area name and id, text content, data status and a list of
 * CustomGallery items. The no-arg constructor leaves the strings null but gives an empty list. The
 * full constructor and setList store the list reference they are given, so the caller and this
 * object share one list, and a null argument leaves list null.
 */
package com.alvatix.wedding.model;

import com.mitalio.pick.CustomGallery;

import java.util.ArrayList;

public class XiangAnAddModel {
	String areaname;
	String content;
	/**
	 * Starts empty, so getList on a default-built instance returns a list rather than null.
	 */
	ArrayList<CustomGallery> list = new ArrayList<CustomGallery>();
	String datastatus;
	String areaid;

	public XiangAnAddModel() {
	}
	public XiangAnAddModel(String areaname, String content,
			ArrayList<CustomGallery> list, String datastatus, String areaid) {
		super();
		this.areaname = areaname;
		this.content = content;
		this.list = list;
		this.datastatus = datastatus;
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
	public ArrayList<CustomGallery> getList() {
		return list;
	}
	public void setList(ArrayList<CustomGallery> list) {
		this.list = list;
	}
	public String getDatastatus() {
		return datastatus;
	}
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
	public String getAreaid() {
		return areaid;
	}
	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}
}
