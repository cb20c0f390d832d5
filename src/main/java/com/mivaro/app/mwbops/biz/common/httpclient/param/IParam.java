package com.mivaro.app.mwbops.biz.common.httpclient.param;

import java.util.Map;

/** 
 * 请求参数类的基本接口
 * <br /> <br />该接口仅规范实现的方法需要完成对<code>Map<String,String></code>和 本地文件的抽象封装
 */
public interface IParam {
	/**
	 * 获取参数对应的 名字/值 Map对，其中名字对应转化的接口参数名
	 * <br/>子类实现前要考虑每个字段是否已经进行字符集判决,以及是否按需要存在单位转化,如原币到分.
	 * @return
	 */
	Map getValueMap();
	
	/**
	 * 获取进行签名的参数集合
	 * @return 需要被签名的参数集合
	 */
	String[] getSignParams();
	
	/**
	 * 获取请求文件项
	 * @return 请求文件项
	 */
	IFileItem getFileItem();
}
