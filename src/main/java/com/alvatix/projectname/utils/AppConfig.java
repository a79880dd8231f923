/*
 * Holds static, non-final values shared across the app: request result codes, an image folder
 * path, a user id key and service endpoints, where the main endpoint can be overridden through the
 * wedding.url system property.
 */
package com.alvatix.projectname.utils;

/**
 * @ClassName: AppConfig
 * @Description: app外部参数
 * 
 */
public class AppConfig {

	//错误码
	public static int NO_NETWORK = 0x999;// 没有网络
	public static int NO_SERVICE = 0x888;// 服务器错误
	public static int ERROR_JSON = 0x777;// JSON错误
	public static int NO_MUST = 0x666;// 缺少必要参数
	
	public static int SUCCESS = 0x00000000;// 请求成功
	
	//图片保存路径,上传头像
	public static String IMAGEPATH ="/DoctorAssistant/images/";
	public static String USER_ID ="userid";
	
	//services地址（系统属性 wedding.url 可指向别的服务器）
	public static String URL = System.getProperty("wedding.url", "http://www.service.example/api/interface.aspx");
	public static String WEBURL = "http://www.service.example/api/interface.aspx";
	public static String AGMTURL = "http://www.service.example/api/interface.aspx";
	public static String AppInfoURL = URL + "?op=AppInfo";
	public static String USERURL = URL + "?op=UserProtocol";
}
