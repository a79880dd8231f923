package com.alvatix.wedding.model;

/**
 * Pairs a TeamModel2 with an index. index defaults to 0 and model to null.
 */
public class CacheModel {
	
	private int index;
	private TeamModel2 model; 
	 
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public TeamModel2 getModel() {
		return model;
	}
	public void setModel(TeamModel2 model) {
		this.model = model;
	}

}
