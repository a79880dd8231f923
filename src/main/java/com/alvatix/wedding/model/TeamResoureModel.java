/*
 * Groups a list of TeamreSourceListModel entries under one initial string. Both values are set
 * together by the only constructor.
 */
package com.alvatix.wedding.model;

import java.util.List;

public class TeamResoureModel {
	String initial;
	List<TeamreSourceListModel> teamresourcelist;
	
	public String getInitial() {
		return initial;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
	public List<TeamreSourceListModel> getTeamresourcelist() {
		return teamresourcelist;
	}
	public void setTeamresourcelist(List<TeamreSourceListModel> teamresourcelist) {
		this.teamresourcelist = teamresourcelist;
	}
	/**
	 * There is no empty constructor, so both values must be supplied. The list is kept by
	 * reference, not copied.
	 */
	public TeamResoureModel(String initial,
			List<TeamreSourceListModel> teamresourcelist) {
		super();
		this.initial = initial;
		this.teamresourcelist = teamresourcelist;
	}
}
