/*
 * Serializable data holder for a service's name, id, price and status strings.
 */
package com.alvatix.wedding.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Changing the
 * fields can make earlier serialized forms fail to read back.
 */
public class ServiceModel implements Serializable{
	/**
	 * Fields start as empty strings, so an instance from the no-argument constructor returns ""
	 * rather than null until it is set.
	 */
	String service = "";
	String serviceid = "";
	/**
	 * Price is text; nothing here parses or checks it as a number.
	 */
	String price = "";
	String datastatus = "";
	public ServiceModel() {
		
	}
	/**
	 * The name comes before the id here, and all four arguments are Strings, so a swap is not
	 * caught at compile time.
	 */
	public ServiceModel(String service, String serviceid, String price,
			String datastatus) {
		super();
		this.service = service;
		this.serviceid = serviceid;
		this.price = price;
		this.datastatus = datastatus;
	}
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getDatastatus() {
		return datastatus;
	}
	public void setDatastatus(String datastatus) {
		this.datastatus = datastatus;
	}
	public String getServiceid() {
		return serviceid;
	}
	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}
	
	
}
