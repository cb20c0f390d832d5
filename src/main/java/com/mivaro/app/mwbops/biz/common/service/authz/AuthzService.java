package com.mivaro.app.mwbops.biz.common.service.authz;

import com.mivaro.app.mwbops.biz.common.service.authz.support.URLMatchedResult;

import java.util.List;

/**
 * 授权验证和处理<br>
 * 支持配置需要签名的url项
 * 
 *
 */
public interface AuthzService {

	/**
	 * 校验url是否需要签名
	 * 
	 * @param url
	 * @return
	 */
	boolean verifyUrl(String url, String urlType);

	/**
	 * 检查指定url对应的类型
	 * 
	 * @param url
	 * @return
	 */
	List<String> checkUrlType(String url);

	/**
	 * 检查url
	 * 
	 * @param url
	 * @return
	 */
	URLMatchedResult check(String url);
}
