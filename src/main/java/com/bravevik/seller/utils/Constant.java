package com.bravevik.seller.utils;

/**
 * 服务器地址和全局状态。服务器地址来自系统属性 seller.server，默认 http://127.0.0.1:8080。
 */
public class Constant {

	/** 服务器根地址 */
	public static String SERVER = System.getProperty("seller.server", "http://127.0.0.1:8080");
	/** 接口地址，参数 fun 指定方法 */
	public static String URL = SERVER + "/app";
	/** 图片上传地址 */
	public static String API = SERVER + "/upload";
	/** 推送发送地址 */
	public static String JPUSH = SERVER + "/push";
	/** 当前网络是否可用 */
	public static boolean NET_STATUS = false;
}
