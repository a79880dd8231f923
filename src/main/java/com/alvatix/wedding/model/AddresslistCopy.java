package com.alvatix.wedding.model;

/**
 * Holds an Addresslist and an index. index defaults to 0 and model to null until their setters
 * are called.
 */
public class AddresslistCopy {
	Addresslist model;
	int index;
	public Addresslist getModel() {
		return model;
	}
	public void setModel(Addresslist model) {
		this.model = model;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
}
