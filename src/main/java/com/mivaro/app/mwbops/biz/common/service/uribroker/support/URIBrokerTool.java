/*
 * A tool set whose tools are plain strings: each configured name maps to its URI string, and
 * createTool returns that string unchanged. The uris-tool parser reads the name and value
 * attributes of each child element into an ordered map and passes it as the uris property.
 */
package com.mivaro.app.mwbops.biz.common.service.uribroker.support;

import com.mivaro.app.mwbops.biz.common.service.pull.ToolSetFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.AbstractSingleBeanDefinitionParser;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * URI工具集：配置的每个URI以其名字为工具名
 */
public class URIBrokerTool implements ToolSetFactory {

	/**
	 * setUris replaces this map outright. Until then it is empty, so getToolNames yields nothing.
	 */
	private Map<String, String> uris = new LinkedHashMap<String, String>();

	public void setUris(Map<String, String> uris) {
		this.uris = uris;
	}

	@Override
	public boolean isSingleton() {
		return true;
	}

	@Override
	public Iterable<String> getToolNames() {
		return uris.keySet();
	}

	@Override
	public Object createTool(String name) throws Exception {
		// An unknown name returns null, not an exception.
		return uris.get(name);
	}

	/**
	 * uris-tool元素：其中每个uri元素的name、value属性为一个URI
	 */
	public static class DefinitionParser extends AbstractSingleBeanDefinitionParser {
		@Override
		protected Class<?> getBeanClass(Element element) {
			return URIBrokerTool.class;
		}

		@Override
		protected void doParse(Element element, BeanDefinitionBuilder builder) {
			Map<String, String> uris = new LinkedHashMap<String, String>();
			// Only direct children are read, and text or comment nodes are skipped. Any child
			// element counts, whatever its tag. If a name repeats, for example a=1 and then a=2,
			// the LinkedHashMap keeps the first position with the value 2.
			for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element) {
					uris.put(((Element) node).getAttribute("name"), ((Element) node).getAttribute("value"));
				}
			}
			builder.addPropertyValue("uris", uris);
		}
	}
}
