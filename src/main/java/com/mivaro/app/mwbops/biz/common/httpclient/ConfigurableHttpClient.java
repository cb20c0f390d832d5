/*
 * Sends a business request to the gateway of the partner that owns its service name. The name maps
 * through ServiceType to a PartnerType, and PartnerConfigHolder gives that type's PartnerConfig.
 * The config's sign type and gate URL go to the inherited access call. The postExtParams override
 * adds the partner id, service name, optional return URL and file digest fields to the request
 * values.
 */
package com.mivaro.app.mwbops.biz.common.httpclient;

import com.mivaro.app.mwbops.biz.common.httpclient.config.PartnerConfig;
import com.mivaro.app.mwbops.biz.common.httpclient.config.PartnerConfigHolder;
import com.mivaro.app.mwbops.biz.common.httpclient.constants.HttpClientConstants;
import com.mivaro.app.mwbops.biz.common.httpclient.enums.PartnerType;
import com.mivaro.app.mwbops.biz.common.httpclient.enums.ServiceType;
import com.mivaro.app.mwbops.biz.common.httpclient.exception.HttpClientException;
import com.mivaro.app.mwbops.biz.common.httpclient.param.IBizParam;
import com.mivaro.app.mwbops.biz.common.httpclient.param.IFileItem;
import com.mivaro.app.mwbops.biz.common.httpclient.param.IParam;
import com.mivaro.app.mwbops.biz.common.httpclient.result.ResultHolder;
import com.mivaro.app.mwbops.biz.common.utils.StringUtil;

import java.util.Map;

/**
 * 可设置的Httpclient
 * 
 *
 */
public class ConfigurableHttpClient extends SecurityHttpClient {
	/**
	 * Every failure, including the invalid-config case raised inside the try, leaves as a new
	 * HttpClientException with message error: and the first exception as its cause.
	 */
	public ResultHolder access(IBizParam params, String charSet)
			throws HttpClientException {
		try {
			PartnerConfig partnerConfig = getPartnerConfig(params);
			if(!verifyPartnerConfig(partnerConfig)){
				throw new HttpClientException("partnerConfig is invalid where serviceName:"+params.getServiceName());
			}
			return super.accessAlipay(params, partnerConfig.getSignType(),partnerConfig.getGateUrl(),charSet);
		} catch (Exception e) {
			throw new HttpClientException("error:",e);
		}
	}
	private boolean verifyPartnerConfig(PartnerConfig partnerConfig){
		// A config counts only when present with a non-blank gate URL.
		if(null == partnerConfig || StringUtil.isBlank(partnerConfig.getGateUrl())){
			return false;
		}
		return true;
	}
	private PartnerConfig getPartnerConfig(IBizParam params){
		String serviceName = params.getServiceName();
		PartnerType partnerType = ServiceType.getPartnerTypeWithServiceName(serviceName);
		if(null != partnerType){
			return PartnerConfigHolder.getPartnerConfig(partnerType);
		}else{
			// An unknown service name fails here. A known type can still yield a null config,
			// which access rejects and postExtParams turns into an empty partner id.
			throw new HttpClientException("get partnerType is null where serviceName:"+serviceName);
		}
	}
	@Override
	protected void postExtParams(Map<String, String> reqValues,IParam params) {
		IBizParam iBizParam = null;
		if(params instanceof IBizParam){
			// params must be an IBizParam, or iBizParam stays null and the following
			// getPartnerConfig call throws NullPointerException.
			iBizParam = (IBizParam)params;
		}
		PartnerConfig config = getPartnerConfig(iBizParam);
		String partnerId = "";
		if(null != config){
			partnerId = config.getPartnerId();
		}
		reqValues.put(HttpClientConstants.KEY_PARTNER, partnerId);
		reqValues.put(HttpClientConstants.KEY_SERVICE, iBizParam.getServiceName());
		if(!StringUtil.isBlank(iBizParam.getReturnUrl())){
			reqValues.put(HttpClientConstants.KEY_RETURN_URL, iBizParam.getReturnUrl());
		}
		IFileItem alipayFileItem = params.getFileItem();
		if (null != alipayFileItem) {
			// Digest type, digest and file name are added only when a file comes with the request,
			// the last two under names the file item chooses.
			reqValues.put(HttpClientConstants.KEY_FILE_DIGEST_TYPE, alipayFileItem.getDigestType());
			reqValues.put(alipayFileItem.getDigestParamName(), alipayFileItem.getDigest());
			reqValues.put(alipayFileItem.getFileParamName(), alipayFileItem.getFileName());
		}
	}
}
