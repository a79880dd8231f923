package com.alvatix.wedding.model;

/**
 * Holds an Addresslist and an index. index2 defaults to 0 and model2 to null until their setters
 * are called.
 */
public class AddresslistCopy {
	Addresslist model2;
	int index2;
	public Addresslist getModel2() {
		return model2;
	}
	public void setModel2(Addresslist model2) {
		this.model2 = model2;
	}
	public int getIndex2() {
		return index2;
	}
	public void setIndex2(int index2) {
		this.index2 = index2;
	}
}
