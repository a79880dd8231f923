/*
 * Keeps two parallel lists in which index i pairs a service type with its price, and turns the
 * pairs into a JSON array of ServiceModel objects. The no-arg constructor leaves both lists null,
 * so they must be set before any other method is called.
 */
package com.alvatix.common.double_list_util;

import com.google.gson.Gson;
import com.alvatix.wedding.model.ServiceModel;

import java.util.ArrayList;
import java.util.List;

public class ServiceListUtil {

	private List<String> typeList;
	private List<String> priceList;
	/**
	 * Set only by the two-list constructor; later adds and removes do not update it.
	 */
	int length;

	
	public ServiceListUtil() {

	}

	
	public ServiceListUtil(List<String> typeList, List<String> priceList) {
		super();
		this.typeList = typeList;
		this.priceList = priceList;
		 length = typeList.size();
	}
	
    public List<String> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<String> typeList) {
		this.typeList = typeList;
	}

	public List<String> getPriceList() {
		return priceList;
	}
	
	public void setPriceList(List<String> priceList) {
		this.priceList = priceList;
	}

 //长度是否一致
  public boolean isLengthEquals(){
	  return typeList.size()==priceList.size();
  }
  
  //根据位置 移出实例
  public void removeItemByPosition(int pos){
	  // typeList is removed from first, so an out-of-range pos throws there and leaves both lists
	  // unchanged.
	  typeList.remove(pos);
	  priceList.remove(pos);
  } 
  
  //新建一个实例
  public void addNewItem(String price,String type){
	  // A null or empty type adds nothing; the price is not checked.
	  if(!"".equals(type)&&type!=null){
		  typeList.add(type);
		  priceList.add(price);
	  } 
  }
  
  //转化为json字符串
  public String getJSONStr(){
	  List<ServiceModel> dataList=new ArrayList<ServiceModel>();
	  // Example: types [a, b] with prices [10, 20] give two models, each marked with datastatus 1.
	  if(isLengthEquals()){
		  for(int i=0;i<typeList.size();i++){
			  ServiceModel  serviceModel=new ServiceModel();
			  serviceModel.setDatastatus("1");
			  serviceModel.setPrice(priceList.get(i));
			  serviceModel.setService(typeList.get(i));
			  dataList.add(serviceModel);
		  }
		  Gson gson=new Gson();
		  return gson.toJson(dataList);
	  }
	  // Lists of unequal size give null; two empty lists give an empty JSON array.
	  return null;
  }
}
