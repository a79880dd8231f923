package com.alvatix.wedding.model;

public class AreaListModelCopy {
	AreaListModel model;
	int index;
	public AreaListModel getModel() {
		return model;
	}
	public void setModel(AreaListModel model) {
		this.model = model;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
}
