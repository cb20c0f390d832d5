/*
 * Parses the pull XML element into a PullServiceImpl bean, named pullService unless an id is
 * given, and collects its child elements into the bean's toolFactories map.
 */
package com.mivaro.app.mwbops.biz.common.service.pull.impl;

import com.mivaro.app.mwbops.biz.common.service.AbstractNamedBeanDefinitionParser;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.ManagedMap;
import org.springframework.beans.factory.xml.ParserContext;
import org.springframework.util.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * pull元素：其中每个子元素定义一个工具工厂，工具工厂的名字为子元素的id，没有id时为子元素的本地名
 */
public class PullServiceDefinitionParser extends AbstractNamedBeanDefinitionParser {

	@Override
	protected String getDefaultName() {
		return "pullService";
	}

	@Override
	protected Class getBeanClass() {
		return PullServiceImpl.class;
	}

	@Override
	protected void doParse(Element element, ParserContext parserContext, BeanDefinitionBuilder builder) {
		ManagedMap<String, BeanDefinition> toolFactories = new ManagedMap<String, BeanDefinition>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			// Text and comment nodes between child elements are skipped.
			if (node instanceof Element) {
				Element child = (Element) node;
				// e.g. a child with id "date" is named date; a child without id whose local name
				// is bar is named bar. A later child with the same name replaces the earlier map
				// entry.
				String name = StringUtils.hasText(child.getAttribute(ID_ATTRIBUTE)) ? child.getAttribute(ID_ATTRIBUTE) : child.getLocalName();
				// Each child is parsed as its own custom element, nested inside this bean's
				// definition.
				toolFactories.put(name, parserContext.getDelegate().parseCustomElement(child, builder.getRawBeanDefinition()));
			}
		}
		builder.addPropertyValue("toolFactories", toolFactories);
	}
}
