package com.alvatix.wedding.model;

public class AreaListModel2 extends AreaListModel {
	public AreaListModel2() {
		super(null, null, null, null, null, null);
	}
}
