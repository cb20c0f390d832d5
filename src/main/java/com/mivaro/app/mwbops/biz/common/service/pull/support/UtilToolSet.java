/*
 * Exposes StringUtil, ArrayUtil and DateUtil as tools, each named by its simple class name, and
 * creates a new instance of the named class on request. The utils element parser builds this bean
 * and copies no attributes from the element.
 */
package com.mivaro.app.mwbops.biz.common.service.pull.support;

import com.mivaro.app.mwbops.biz.common.service.pull.ToolSetFactory;
import com.mivaro.app.mwbops.biz.common.utils.ArrayUtil;
import com.mivaro.app.mwbops.biz.common.utils.DateUtil;
import com.mivaro.app.mwbops.biz.common.utils.StringUtil;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.xml.AbstractSimpleBeanDefinitionParser;
import org.w3c.dom.Element;

/**
 * 工具集：本模块的工具类，各以其类名（如StringUtil）为工具名
 */
public class UtilToolSet implements ToolSetFactory {

	/**
	 * The order of this list is the order in which getToolNames yields the names, because the map
	 * below keeps insertion order.
	 */
	private static final List<Class<?>> UTIL_CLASSES = Arrays.<Class<?>> asList(StringUtil.class, ArrayUtil.class, DateUtil.class);

	/**
	 * The key is the simple name, so two listed classes that share a simple name would keep only
	 * the later one.
	 */
	private final Map<String, Class<?>> utils = new LinkedHashMap<String, Class<?>>();

	public UtilToolSet() {
		for (Class<?> utilClass : UTIL_CLASSES) {
			utils.put(utilClass.getSimpleName(), utilClass);
		}
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	@Override
	public Iterable<String> getToolNames() {
		return utils.keySet();
	}

	@Override
	public Object createTool(String name) throws Exception {
		// A name that getToolNames does not yield gives a null lookup here, and so a
		// NullPointerException.
		return utils.get(name).newInstance();
	}

	/**
	 * utils元素
	 */
	public static class DefinitionParser extends AbstractSimpleBeanDefinitionParser {
		@Override
		protected Class<?> getBeanClass(Element element) {
			return UtilToolSet.class;
		}

		@Override
		protected boolean isEligibleAttribute(String attributeName) {
			// Returning false keeps every attribute of the utils element from becoming a bean
			// property.
			return false;
		}
	}
}
