/*
 * Helpers for Spring XML parsers. One copies the attributes an element actually has as string
 * properties. The other turns each selected child element into a nested bean definition, built
 * from its class attribute and its property children, and sets it on the outer builder.
 * childElements lists the direct element children in document order and is used both for that walk
 * and by propertyValue.
 */
package com.mivaro.app.mwbops.biz.common.utils;

import com.mivaro.app.mwbops.biz.common.utils.DomUtil.ElementSelector;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Bean定义解析工具
 */
public class DefinitionParserUtil {

	/**
	 * 元素上有的属性，设为同名的bean属性
	 */
	public static void attributesToProperties(Element element, BeanDefinitionBuilder builder, String... attrNames) {
		for (String attrName : attrNames) {
			// An absent attribute is skipped, so the bean keeps its field default. An attribute
			// that is present but empty is still set.
			if (element.hasAttribute(attrName)) {
				builder.addPropertyValue(attrName, element.getAttribute(attrName));
			}
		}
	}

	/**
	 * 选中的每个子元素按其class属性和其中的property元素生成一个bean，设为与子元素本地名同名的属性。<br>
	 * property元素的值取其value属性，或其中list元素的各value元素，或其文本
	 */
	public static void subElementsToProperties(Element element, BeanDefinitionBuilder builder, ElementSelector selector) {
		for (Element subElement : childElements(element)) {
			// Children the selector rejects are left for the calling parser.
			if (!selector.accept(subElement)) {
				continue;
			}
			BeanDefinitionBuilder subBuilder = BeanDefinitionBuilder.genericBeanDefinition(subElement.getAttribute("class"));
			for (Element property : childElements(subElement)) {
				if ("property".equals(property.getLocalName())) {
					subBuilder.addPropertyValue(property.getAttribute("name"), propertyValue(property));
				}
			}
			// The nested definition is set under the sub-element's local name. For example, a
			// child named cache sets the property cache.
			builder.addPropertyValue(subElement.getLocalName(), subBuilder.getBeanDefinition());
		}
	}

	/**
	 * The checks run in order: first the value attribute; then the first list child, whose element
	 * children all give trimmed texts whatever their tags; and last the element's own trimmed
	 * text. For example, a list holding " a " and "b" yields ["a", "b"].
	 */
	private static Object propertyValue(Element property) {
		if (property.hasAttribute("value")) {
			return property.getAttribute("value");
		}
		for (Element child : childElements(property)) {
			if ("list".equals(child.getLocalName())) {
				List<String> values = new ArrayList<String>();
				for (Element value : childElements(child)) {
					values.add(value.getTextContent().trim());
				}
				return values;
			}
		}
		// getTextContent joins the text of every descendant, so the text of child elements that
		// are not list elements is included too.
		return property.getTextContent().trim();
	}

	private static List<Element> childElements(Element element) {
		List<Element> children = new ArrayList<Element>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				children.add((Element) node);
			}
		}
		return children;
	}
}
