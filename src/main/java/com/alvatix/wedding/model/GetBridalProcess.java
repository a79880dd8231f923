/*
 * Groups a date string with a list of ProcessList steps and a list of Addresslist entries. The
 * three-argument constructor is the only way to create one.
 */
package com.alvatix.wedding.model;

import java.util.ArrayList;

public class GetBridalProcess {

	/**
	 * The empty-string initializer runs before the constructor body, which then overwrites it with
	 * the passed value, including null. So "" is never seen after construction.
	 */
	String bridaldate = "";
	ArrayList<ProcessList> processlist;
	ArrayList<Addresslist> addresslist;
	public GetBridalProcess(String bridaldate,
			ArrayList<ProcessList> processlist,
			ArrayList<Addresslist> addresslist) {
		super();
		this.bridaldate = bridaldate;
		this.processlist = processlist;
		this.addresslist = addresslist;
	}
	public String getBridaldate() {
		return bridaldate;
	}
	public void setBridaldate(String bridaldate) {
		this.bridaldate = bridaldate;
	}
	public ArrayList<ProcessList> getProcesslist() {
		return processlist;
	}
	public void setProcesslist(ArrayList<ProcessList> processlist) {
		this.processlist = processlist;
	}
	public ArrayList<Addresslist> getAddresslist() {
		return addresslist;
	}
	public void setAddresslist(ArrayList<Addresslist> addresslist) {
		this.addresslist = addresslist;
	}
	
	
}
