/*
 * Reads an XML response stream into text and parses it with a dom4j SAXReader that has external
 * entities and external DTD loading turned off. The parsed root element fills one XmlResult. If
 * the root's is_success child is T (in any case), the document counts as a success and read
 * collects the request/param entries and the children of response/trade and response/user. Any
 * other value maps the error child to a ResultCode instead. When the text is not well-formed XML,
 * success is judged by searching the raw text for the is_success tag. The raw text stays available
 * through toString.
 */
package com.mivaro.app.mwbops.biz.common.httpclient.result;

import com.mivaro.app.mwbops.biz.common.httpclient.enums.ResultCode;
import com.mivaro.app.mwbops.biz.common.httpclient.exception.HttpClientException;
import com.mivaro.app.mwbops.biz.common.utils.StringUtil;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.io.IOUtils;
import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class XmlResultHolder implements ResultHolder {
	private static final Logger logger = LoggerFactory.getLogger(XmlResultHolder.class);

	// 最终解析的结果
	private XmlResult xmlResult = new XmlResult();

	// 原始内容
	private String content;

	private String encoding;

	public XmlResultHolder(String encoding) {
		this.encoding = encoding;
	}

	@Override
	public void read(InputStream is) {
		try {
			content = IOUtils.toString(is, encoding);
		} catch (IOException e) {
			logger.error("read string error", e);
			throw new HttpClientException("read string error", e);
		}

		SAXReader reader = new SAXReader();
		// 禁止解析外部实体
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			// If the parser rejects one of these features, only a warning is logged and parsing
			// still goes ahead.
			logger.warn("can't disable external entities", e);
		}
		try {
			// The already decoded text is handed to the parser as characters, so the parser does
			// not decode bytes again and an encoding named in the XML declaration does not change
			// the result.
			char[] chars = new char[content.length()];
			content.getChars(0, content.length(), chars, 0);
			Document document = reader.read(new CharArrayReader(chars));
			Element rootElement = document.getRootElement();
			Node node = rootElement.selectSingleNode("is_success");
			// A missing is_success node gives null here, which never equals T, so the document
			// falls into the error branch and isSuccess stays false.
			if ("T".equalsIgnoreCase(getNodeStringValue(node))) {
				xmlResult.setSuccess(true);

				// ===============解析返回扩展参数列表==========================
				@SuppressWarnings("unchecked")
				List<Element> additionParams = rootElement.selectNodes("request/param");
				if (additionParams != null && additionParams.size() > 0) {
					// 将子节点的数据内容填入到param对象中
					List<NameValuePair> additions = xmlResult.getAdditionParams();
					for (Iterator<Element> iter = additionParams.iterator(); iter.hasNext();) {
						Element element = iter.next();
						Attribute nameAttr = element.attribute("name");
						// Params without a name attribute are dropped; the value is the element's
						// whole text, including the text of any nested elements.
						if (nameAttr != null) {
							String name = nameAttr.getStringValue();
							String value = element.getStringValue();
							additions.add(new NameValuePair(name, value));
						}
					}
				}
				// ===============解析返回扩展参数列表 end=========================

				String[] resultTypes = new String[] { "trade", "user", };

				// Children of trade and of user go into one shared map, so when both contain an
				// element of the same name the user value replaces the trade value.
				for (int i = 0; i < resultTypes.length; i++) {
					String resultType = resultTypes[i];
					node = rootElement.selectSingleNode("response/" + resultType);
					if (node != null) {
						Map<String, String> map = parseResponse(node);
						if (map != null) {
							xmlResult.getResponseMap().putAll(map);
						}
					}
				}
			} else {
				node = rootElement.selectSingleNode("error");
				String error = getNodeStringValue(node);
				// An absent error node gives null; errorCode is set only when StringUtil.isEmpty
				// rejects the text, and otherwise stays null.
				if (!StringUtil.isEmpty(error)) {
					ResultCode errorCode = ResultCode.toResultCode(error);
					xmlResult.setErrorCode(errorCode);
				}
			}
		} catch (DocumentException e) {
			logger.error("Can't parse result string :\n" + content);
			logger.error("\n" + e);
			// This fallback runs after a parse failure and sets only the success flag; params and
			// maps stay as they were. A tag found at index 0 does not count, and if neither tag is
			// found the flag is left unchanged.
			if (content != null && content.indexOf("<is_success>T</is_success>") > 0) {
				xmlResult.setSuccess(true);
			} else if (content != null && content.indexOf("<is_success>F</is_success>") > 0) {
				xmlResult.setSuccess(false);
			}
		}
	}

	/**
	 * Returns null for a null node, so callers can test for an absent element without their own
	 * null check.
	 */
	private static String getNodeStringValue(Node node) {
		if (node == null) {
			return null;
		} else {
			return node.getStringValue();
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> parseResponse(Node node) {
		List<Element> children = node.selectNodes("*");
		if (children != null && children.size() > 0) {
			Map<String, String> result = new HashMap<String, String>(children.size());
			for (Iterator<Element> iter = children.iterator(); iter.hasNext();) {
				Element child = iter.next();
				result.put(child.getName(), child.getStringValue());
			}
			return result;
		} else {
			return null;
		}
	}

	/**
	 * @return the xmlResult
	 */
	public XmlResult getXmlResult() {
		return xmlResult;
	}

	/**
	 * @param xmlResult
	 *            the xmlResult to set
	 */
	public void setXmlResult(XmlResult xmlResult) {
		this.xmlResult = xmlResult;
	}

	/**
	 * @return the content
	 */
	@Override
	public String toString() {
		return content;
	}

	/**
	 * XML解析结果
	 */
	public static class XmlResult {

		private boolean isSuccess = false;

		private Map<String, Object> responseMap = new HashMap<String, Object>();

		private List<NameValuePair> additionParams = new ArrayList<NameValuePair>();

		private ResultCode errorCode;

		/**
		 * @return the isSuccess
		 */
		public boolean isSuccess() {
			return isSuccess;
		}

		/**
		 * @param isSuccess
		 *            the isSuccess to set
		 */
		public void setSuccess(boolean isSuccess) {
			this.isSuccess = isSuccess;
		}

		/**
		 * @return the responseMap
		 */
		public Map<String, Object> getResponseMap() {
			return responseMap;
		}

		/**
		 * @param responseMap
		 *            the responseMap to set
		 */
		public void setResponseMap(Map<String, Object> responseMap) {
			this.responseMap = responseMap;
		}

		/**
		 * @return the additionParams
		 */
		public List<NameValuePair> getAdditionParams() {
			return additionParams;
		}

		/**
		 * @param additionParams
		 *            the additionParams to set
		 */
		public void setAdditionParams(List<NameValuePair> additionParams) {
			this.additionParams = additionParams;
		}

		/**
		 * @return the errorCode
		 */
		public ResultCode getErrorCode() {
			return errorCode;
		}

		/**
		 * @param errorCode
		 *            the errorCode to set
		 */
		public void setErrorCode(ResultCode errorCode) {
			this.errorCode = errorCode;
		}

	}
}
