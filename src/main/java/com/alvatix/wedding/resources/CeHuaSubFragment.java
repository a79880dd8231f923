/*
 * Sets the inherited jobtypeid in its constructor, so the value is in place before the fragment is
 * attached.
 */
package com.alvatix.wedding.resources;

/**
 * 资源：策划，与司仪列表相同，只是职位类型ID为4
 */
public class CeHuaSubFragment extends SiYISubFragment {

	public CeHuaSubFragment() {
		jobtypeid = "4";
	}
}
