/*
 * Data holder for one process step: id, time, name and status, all kept as strings.
 */
package com.alvatix.wedding.model;

public class ProcessList {
	String processid;
	/**
	 * Time stays a String and is never parsed, so sorting steps by it compares text, not times.
	 */
	String processtime;
	String processname;
	String datastatus;
	
	/**
	 * This is the only constructor, so all four values must be given. Because they are all
	 * strings, the argument order must be kept by hand.
	 */
	public ProcessList(String processid, String processtime, String processname, String datastatus) {
		super();
		this.processid = processid;
		this.processtime = processtime;
		this.processname = processname;
		this.datastatus = datastatus;
	}
	public String getProcessid() {
		return processid;
	}
	public void setProcessid(String processid) {
		this.processid = processid;
	}
	public String getProcesstime() {
		return processtime;
	}
	public void setProcesstime(String processtime) {
		this.processtime = processtime;
	}
	public String getProcessname() {
		return processname;
	}
	public void setProcessname(String processname) {
		this.processname = processname;
	}
	public String getDatastatus() {
		return datastatus;
	}
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
	
}
