package com.alvatix.wedding.model;

public class Addresslist {
	String addressid;
	String addressname;
	String address;
	String datastatus;

	public Addresslist(String addressid, String addressname, String address, String datastatus) {
		super();
		this.addressid = addressid;
		this.addressname = addressname;
		this.address = address;
		this.datastatus = datastatus;
	}
	public String getAddressname() {
		return addressname;
	}
	public void setAddressname(String addressname) {
		this.addressname = addressname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getDatastatus() {
		return datastatus;
	}
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
}
