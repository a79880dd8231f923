/*
 * Holder for a list of WedManageBean entries that is read and written only through its getter and
 * setter.
 */
package com.alvatix.common.double_list_util;

import com.alvatix.common.double_list_util.model.WedManageBean;

import java.util.List;

//报名列表 谁报名了
public class WebManageListUtil {

	private List<WedManageBean> dataList;

	public List<WedManageBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<WedManageBean> dataList) {
		this.dataList = dataList;
	}
	
}
