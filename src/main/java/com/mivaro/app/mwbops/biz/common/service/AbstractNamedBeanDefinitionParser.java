/*
 * Base parser for a custom XML element that yields one Spring bean: subclasses supply the bean
 * class, a default bean name and the parsing of the element's contents, while this class chooses
 * the bean name.
 */
package com.mivaro.app.mwbops.biz.common.service;

import org.springframework.beans.factory.support.AbstractBeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.StringUtils;
import org.w3c.dom.Element;

/**
 * 单个bean的定义解析器：bean名为元素的id，没有id时为{@link #getDefaultName()}
 */
public abstract class AbstractNamedBeanDefinitionParser extends AbstractSingleBeanDefinitionParser {

	protected abstract String getDefaultName();

	protected abstract Class getBeanClass();

	@Override
	protected abstract void doParse(Element element, ParserContext parserContext, BeanDefinitionBuilder builder);

	@Override
	protected Class<?> getBeanClass(Element element) {
		return getBeanClass();
	}

	@Override
	protected String resolveId(Element element, AbstractBeanDefinition definition, ParserContext parserContext) {
		String id = element.getAttribute(ID_ATTRIBUTE);
		// An empty or whitespace-only id falls back to the default, e.g. a pull element without id
		// becomes "pullService" through PullServiceDefinitionParser.
		return StringUtils.hasText(id) ? id : getDefaultName();
	}
}
