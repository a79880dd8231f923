/*
 * Holds a contact's name, photo, phone and sort key, all fixed by the constructor because there
 * are no setters. PinyinComparator orders contacts by getSortLetters, so that value must not be
 * null when a list is sorted.
 */
package com.alvatix.wedding.model;

public class PhoneContactModel {
	String name;
	String photo;
	String phone;
	String sortLetters;

	public PhoneContactModel(String name, String photo, String phone,
			String sortLetters) {
		super();
		this.name = name;
		this.photo = photo;
		this.phone = phone;
		this.sortLetters = sortLetters;
	}
	public String getName() {
		return name;
	}
	public String getPhone() {
		return phone;
	}
	public String getSortLetters() {
		return sortLetters;
	}
}
