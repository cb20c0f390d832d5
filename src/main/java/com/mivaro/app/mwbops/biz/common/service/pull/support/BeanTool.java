/*
 * Creates tool objects by calling the no-argument constructor of a configured class, and reports a
 * singleton flag that defaults to true. The nested parser turns a bean-tool XML element into a
 * BeanTool definition: the class attribute goes to beanClass, and singleton is copied only when
 * the element has it.
 */
package com.mivaro.app.mwbops.biz.common.service.pull.support;

import com.mivaro.app.mwbops.biz.common.service.pull.ToolFactory;
import com.mivaro.app.mwbops.biz.common.utils.DefinitionParserUtil;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.w3c.dom.Element;

/**
 * 以配置的类创建实例的工具工厂，默认为singleton
 */
public class BeanTool implements ToolFactory {

	/**
	 * The parser sets this from the class attribute as a string, and Spring's type conversion
	 * turns that string into a Class when the bean is built.
	 */
	private Class<?> beanClass;

	/**
	 * This stays true unless the element has a singleton attribute, because attributesToProperties
	 * skips attributes that are absent.
	 */
	private boolean singleton = true;

	public void setBeanClass(Class<?> beanClass) {
		this.beanClass = beanClass;
	}

	public void setSingleton(boolean singleton) {
		this.singleton = singleton;
	}

	@Override
	public boolean isSingleton() {
		return singleton;
	}

	@Override
	public Object createTool() throws Exception {
		// Each call builds a new object through the class's accessible no-argument constructor,
		// and nothing here caches it, whatever isSingleton reports.
		return beanClass.newInstance();
	}

	/**
	 * bean-tool元素：class属性为工具的类，singleton属性可选
	 */
	public static class DefinitionParser extends AbstractSingleBeanDefinitionParser {
		@Override
		protected Class<?> getBeanClass(Element element) {
			return BeanTool.class;
		}

		@Override
		protected void doParse(Element element, BeanDefinitionBuilder builder) {
			builder.addPropertyValue("beanClass", element.getAttribute("class"));
			DefinitionParserUtil.attributesToProperties(element, builder, "singleton");
		}
	}
}
