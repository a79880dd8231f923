package com.alvatix.wedding.model;

/**
 * Pairs a TeamModel with an index. index defaults to 0 and model to null.
 */
public class CacheModel {
	
	private int index;
	private TeamModel model; 
	 
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public TeamModel getModel() {
		return model;
	}
	public void setModel(TeamModel model) {
		this.model = model;
	}

}
