/*
 * Pairs a ProcessList with an int index, both set through setters; index is 0 until it is set.
 */
package com.alvatix.wedding.model;

public class ProcessListCopy {
	ProcessList model;
	int index;
	public ProcessList getModel() {
		return model;
	}
	public void setModel(ProcessList model) {
		this.model = model;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
}
