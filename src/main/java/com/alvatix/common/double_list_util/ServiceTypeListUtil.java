/*
 * Holder for a list of ServiceModel entries that is read and written only through its getter and
 * setter.
 */
package com.alvatix.common.double_list_util;

import com.alvatix.wedding.model.ServiceModel;

import java.util.List;

//服务商 服务类型 服务价格 列表
public class ServiceTypeListUtil {

	private List<ServiceModel> dataList;

	public List<ServiceModel> getDataList() {
		return dataList;
	}

	public void setDataList(List<ServiceModel> dataList) {
		this.dataList = dataList;
	}
	
	

}
