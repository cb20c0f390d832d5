package com.mivaro.app.mwbops.biz.common.httpclient.param;

/**
 * 请求参数类通用接口,该接口仅负责完成对Map<String,String>,File的简单抽象封装
 */
public interface IBizParam extends IParam {
	
	/**
	 * 特定请求对应的的服务名,一个IBizParam只能对应一个服务
	 * <br />
	 * 该名称来自于ServiceType枚举类的枚举值,本枚举值中包含了该服务的提供方信息
	 * @return
	 */
	String getServiceName();
	
	/**
	 * 获取必须设置的字段java属性名数组,将用于检查其是否具有值
	 * @return
	 */
	String[] getCheckParams();
	
	/**
	 * 获取返回URL,如无必要返回null
	 * @return
	 */
	String getReturnUrl();
}
