/*
 * Pairs a ScheduledModel with an int index, both set through setters; index is 0 until it is set.
 */
package com.alvatix.wedding.model;

public class ScheduledModelCopy {
	ScheduledModel model;
	int index;
	public ScheduledModel getModel() {
		return model;
	}
	public void setModel(ScheduledModel model) {
		this.model = model;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
}
