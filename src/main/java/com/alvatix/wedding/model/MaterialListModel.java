/*
 * Carries one material entry as five strings filled by the constructor, with getters and setters
 * for name, number, total price and data status. No value is parsed or checked, so number and
 * totalprice stay text exactly as given.
 */
package com.alvatix.wedding.model;

public class MaterialListModel {
	/**
	 * Fields are package-private, so classes in this package can read and write them directly as
	 * well as through the accessors.
	 */
	String materialid;
	String materialname;
	String number;
	String totalprice;
	String datastatus;

	public MaterialListModel(String materialid, String materialname,
			String number, String totalprice, String datastatus) {
		super();
		this.materialid = materialid;
		this.materialname = materialname;
		this.number = number;
		this.totalprice = totalprice;
		this.datastatus = datastatus;
	}
	public String getMaterialname() {
		return materialname;
	}
	public void setMaterialname(String materialname) {
		this.materialname = materialname;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getTotalprice() {
		return totalprice;
	}
	public void setTotalprice(String totalprice) {
		this.totalprice = totalprice;
	}
	public String getDatastatus() {
		return datastatus;
	}
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
}
