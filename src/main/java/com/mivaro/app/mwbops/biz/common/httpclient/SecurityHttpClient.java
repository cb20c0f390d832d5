/*
 * Signs and sends parameter requests on top of GenericHttpClient. initStrategies builds the
 * resolver list from the configured DSA key pair and MD5 key, unless a list was already set, and
 * then calls init on each resolver, so the config methods must run before it. accessAlipay takes
 * the parameter map, adds the charset and builds a sorted sign string. It encrypts that string
 * with the first resolver that suits the sign type and lets every suitable resolver post the
 * signature into the map. It then sends a multipart file request or a plain one.
 */
package com.mivaro.app.mwbops.biz.common.httpclient;

import com.mivaro.app.mwbops.biz.common.httpclient.constants.HttpClientConstants;
import com.mivaro.app.mwbops.biz.common.httpclient.enums.SignType;
import com.mivaro.app.mwbops.biz.common.httpclient.exception.HttpClientException;
import com.mivaro.app.mwbops.biz.common.httpclient.param.IFileItem;
import com.mivaro.app.mwbops.biz.common.httpclient.param.IParam;
import com.mivaro.app.mwbops.biz.common.httpclient.resolver.encrypt.DSAEncryptResolver;
import com.mivaro.app.mwbops.biz.common.httpclient.resolver.encrypt.EncryptResolver;
import com.mivaro.app.mwbops.biz.common.httpclient.resolver.encrypt.MD5EncryptResolver;
import com.mivaro.app.mwbops.biz.common.httpclient.result.ResultHolder;
import com.mivaro.app.mwbops.biz.common.utils.ArrayUtil;
import com.mivaro.app.mwbops.biz.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;

/**
 * 支持签名的安全请求工具类
 * 
 */
public class SecurityHttpClient extends GenericHttpClient {
	/** 解析器列表 */
	private List<EncryptResolver> encryptResolvers = new ArrayList<EncryptResolver>();

	/** 保存DSA私钥 */
	private NameValuePair privateKey;

	/** 保存DSA公钥 */
	private NameValuePair publicKey;

	/** md5密钥 */
	private String md5Key;

	/** 签名字符串生成器 */
	private SignStringGenerator signStringGenerator;

	@Override
	public void initStrategies() {
		super.initStrategies();
		// 初始化解析器
		initEncryptResolver();
	}

	/**
	 * 初始化解析器。分析每一种解析所对应的配置是否设置了，如果设置了，则将其加入到解析器列表里。
	 */
	private void initEncryptResolver() {
		// 如果用户设置了解析器列表，就不需要再加载系统自配的解析器了
		if (ArrayUtil.isEmptyArray(encryptResolvers)) {
			// DSA
			if (null != privateKey && null != publicKey) {
				// Added only when both keys are set, so a lone private or public key adds no DSA
				// resolver; it is placed ahead of MD5 in the search order.
				encryptResolvers.add(loadDSAEncryptResolver());
			}
			// MD5
			if (!StringUtil.isBlank(md5Key)) {
				encryptResolvers.add(loadMD5EncryptResolver());
			}
		}

		// Runs for every resolver in the list, including a non-empty list given through
		// setEncryptResolvers, which skips the automatic loading above.
		for (EncryptResolver encryptResolver : encryptResolvers) {
			encryptResolver.init();
		}
	}

	/**
	 * 客户可动态设置解析器
	 * 
	 * @param encryptResolvers
	 *            encryptResolvers to set
	 */
	public void setEncryptResolvers(List<EncryptResolver> encryptResolvers) {
		// A non-empty list set before initStrategies replaces the key-based resolvers; one set
		// afterwards is not initialised by this class.
		this.encryptResolvers = encryptResolvers;
	}

	/**
	 * 按给定签名字符串和对应加密方式，调用符合要求的加密解析器进行密文解析
	 * 
	 * @param type
	 *            签名类型
	 * @param target
	 *            待加密的串
	 * @return 密文
	 */
	private String resolveEncrypt(SignType type, String target, String charSet) {
		// 按既定顺序对加密解析器进行遍历
		for (EncryptResolver encryptResolver : encryptResolvers) {
			// 判断是否符合该解析类型
			if (encryptResolver.isSuit(type)) {
				// 按既定字符编码进行该业务密文解析
				return encryptResolver.encrypt(target, charSet);
			}
		}

		// With no suitable resolver the signature is empty, and postEncrypted then finds no match
		// either, so nothing is added to the map.
		return "";
	}

	/**
	 * 将密文放置到参数之中，通过执行符合要求的加密处理器中的后处理内容
	 * 
	 * @param type
	 *            签名类型
	 * @param paramMap
	 *            参数集合
	 * @param signature
	 *            密文
	 */
	private void postEncrypted(SignType type, Map<String, String> paramMap, String signature) {
		// 按既定顺序对加密解析器进行遍历
		for (EncryptResolver encryptResolver : encryptResolvers) {
			// 判断是否符合该解析类型
			if (encryptResolver.isSuit(type)) {
				// 执行后处理
				encryptResolver.postEncrypted(paramMap, signature);
			}
		}
	}

	/**
	 * 客户可动态设置解析器
	 * 
	 * @param privateKey
	 *            保存DSA私钥
	 * @param publicKey
	 *            保存DSA公钥
	 */
	public void configDSAEncryptResolver(NameValuePair privateKey, NameValuePair publicKey) {
		// Only stored here; the keys take effect at the next initStrategies, and only if the
		// resolver list is empty then.
		this.privateKey = privateKey;
		this.publicKey = publicKey;
	}

	/**
	 * 客户可动态设置解析器
	 * 
	 * @param md5Key
	 *            保存MD5密钥
	 */
	public void configMD5EncryptResolver(String md5Key) {
		// Like the DSA keys, used only when initStrategies builds the list from an empty one.
		this.md5Key = md5Key;
	}

	public SignStringGenerator getSignStringGenerator() {
		return signStringGenerator;
	}

	public void setSignStringGenerator(SignStringGenerator signStringGenerator) {
		this.signStringGenerator = signStringGenerator;
	}

	/**
	 * DSA加密解析器装载
	 * 
	 * @return DSA加密解析器
	 */
	private DSAEncryptResolver loadDSAEncryptResolver() {
		DSAEncryptResolver dsaEncryptResolver = new DSAEncryptResolver();
		dsaEncryptResolver.setPrivateKey(privateKey);
		dsaEncryptResolver.setPublicKey(publicKey);
		return dsaEncryptResolver;
	}

	/**
	 * MD5加密解析器装载
	 * 
	 * @return MD5加密解析器
	 */
	private MD5EncryptResolver loadMD5EncryptResolver() {
		MD5EncryptResolver md5EncryptResolver = new MD5EncryptResolver();
		md5EncryptResolver.setMD5Key(md5Key);
		return md5EncryptResolver;
	}

	/**
	 * 按给定参数、地址请求第三方，并返回调用结果。
	 * 
	 * @param params
	 *            待请求的参数实体
	 * @param signType
	 *            签名类型
	 * @param url
	 *            地址
	 * @return 调用结果
	 * @throws HttpClientException
	 */
	public ResultHolder accessAlipay(IParam params, SignType signType, String url, String charset) throws HttpClientException {
		// Any exception from building, signing or sending is wrapped in HttpClientException with
		// the original as its cause.
		try {
			Map<String, String> reqValues = buildRequestParams(params, signType, charset);

			ResultHolder resultHolder = null;

			// 取出附件FileItem
			IFileItem alipayFileItem = params.getFileItem();

			// 如果存在附件，则以文件方式发送请求
			if (null != alipayFileItem) {
				// 发送请求
				byte[] bytes = alipayFileItem.getBytes();
				// The whole attachment is held in memory as bytes and sent under the item's
				// parameter name and file name.
				FilePart fp = new FilePart(alipayFileItem.getFileParamName(), new ByteArrayPartSource(alipayFileItem.getFileName(), bytes));
				resultHolder = executeRequest(reqValues, fp, url, charset);
			}
			else {
				// Without an attachment the signed map is sent as a plain parameter request.
				resultHolder = executeRequest(reqValues, url, charset);
			}

			return resultHolder;
		}
		catch (Exception e) {
			throw new HttpClientException("error:", e);
		}
	}

	/**
	 * 基于已有数据构建请求参数表
	 * 
	 * @param params
	 *            待请求的参数实体
	 * @param signType
	 *            签名类型
	 * @return 请求参数表
	 */
	private Map<String, String> buildRequestParams(IParam params, SignType signType, String charSet) {
		// 取值
		Map<String, String> reqValues = params.getValueMap();

		// 预留扩展其它参数设置的方法
		postExtParams(reqValues, params);

		// 设置字符编码
		if (StringUtil.isEmpty(charSet)) {
			// An empty charset falls back to UTF-8, and the defaulted value is the one written
			// into the map and used for signing.
			charSet = HttpClientConstants.VALUE_DEFAULT_ENCODING;
		}

		// The charset is put in the map before signing, so _input_charset is signed whenever it is
		// among the sign parameter names.
		reqValues.put(HttpClientConstants.KEY_ENCODING, charSet);

		// A null sign type leaves the request unsigned. Otherwise resolveEncrypt uses only the
		// first suitable resolver, while postEncrypted calls every suitable one.
		if (null != signType) {
			// 生成可供加密的签名字符串并使用指定签名方式对该签名字符串进行加密,返回密文
			String signature = getSignature(signType, reqValues, params.getSignParams(), charSet);
			// 进行每种签名方式对应的请求后处理
			postEncrypted(signType, reqValues, signature);
		}

		return reqValues;
	}

	//Overridden spare method
	protected void postExtParams(Map<String, String> reqValues, IParam params) {
	}

	/**
	 * 生成可供加密的签名字符串并使用指定签名方式对该签名字符串进行加密
	 * 
	 * @param type
	 *            签名类型
	 * @param reqValues
	 *            请求值集合
	 * @param signParams
	 *            必须参加签名的项的名字数组
	 * @return 密文
	 */
	private String getSignature(SignType type, Map<String, String> reqValues, String[] signParams, String charset) {
		// 按照给定参数生成待签名字符串
		String beforeSign = buildToSignString(reqValues, signParams);
		// 按照该字符串和既定签名方式进行加密,返回密文
		return resolveEncrypt(type, beforeSign, charset);
	}

	/**
	 * 按既定规则生成待签名字符串
	 * 
	 * @param allContent
	 *            所有原始内容
	 * @param parms
	 *            指定要参与签名的字段
	 * @return 待签名字符串
	 */
	private String buildToSignString(Map allContent, String[] parms) {
		// With no generator set, a one-off default generator builds the string.
		if (null == signStringGenerator) {
			return new SignStringGenerator() {
				@Override
				public String generate(Map allContent, String[] parms) {
					if (allContent != null && parms != null) {
						// Sorts the caller's sign-parameter array in place. For example,
						// {"service","partner","_input_charset"} becomes
						// "_input_charset=UTF-8&partner=p1&service=s", because '_' sorts before
						// lowercase letters.
						Arrays.sort(parms);
						StringBuffer result = new StringBuffer();
						for (int i = 0; i < parms.length; i++) {
							// Names whose value is null are skipped, but empty-string values are
							// still written as "name=".
							if (allContent.get(parms[i]) != null) {
								result.append(parms[i]).append("=").append(allContent.get(parms[i])).append("&");
							}
						}

						if (result.length() > 0) {
							// Drops the trailing '&' left by the last pair.
							return result.deleteCharAt(result.length() - 1).toString();
						}
						else {
							return "";
						}
					}
					else {
						// A null map or a null name array gives an empty sign string.
						return "";
					}
				}
			}.generate(allContent, parms);
		}
		else {
			// A custom generator set by the caller fully replaces the default sorting rule.
			return signStringGenerator.generate(allContent, parms);
		}
	}

	/**
	 * 签名字符串生成器
	 */
	public interface SignStringGenerator {
		/**
		 * 按既定规则生成待签名字符串
		 * 
		 * @param allContent
		 *            所有原始内容
		 * @param parms
		 *            指定要参与签名的字段
		 * @return 待签名字符串
		 */
		String generate(Map allContent, String[] parms);
	}

}
