/*
 * Predicates over DOM elements for choosing which children a parser handles: matching by local
 * name, by sharing a namespace URI with a sample element, or by passing every one of several
 * selectors.
 */
package com.mivaro.app.mwbops.biz.common.utils;

import org.apache.commons.lang.StringUtils;
import org.w3c.dom.Element;

/**
 * DOM元素选择工具
 */
public class DomUtil {

	/**
	 * 元素选择器
	 */
	public interface ElementSelector {
		boolean accept(Element element);
	}

	/**
	 * 按本地名选择
	 */
	public static ElementSelector name(final String localName) {
		return new ElementSelector() {
			@Override
			public boolean accept(Element element) {
				return localName.equals(element.getLocalName());
			}
		};
	}

	/**
	 * 选择与给定元素同一命名空间的元素
	 */
	public static ElementSelector sameNs(final Element sample) {
		return new ElementSelector() {
			@Override
			public boolean accept(Element element) {
				// StringUtils.equals counts two nulls as equal, so elements without a namespace
				// match a sample that has none.
				return StringUtils.equals(sample.getNamespaceURI(), element.getNamespaceURI());
			}
		};
	}

	/**
	 * 全部选择器都接受时才选择
	 */
	public static ElementSelector and(final ElementSelector... selectors) {
		// The check stops at the first selector that rejects. With no selectors at all, every
		// element is accepted.
		return new ElementSelector() {
			@Override
			public boolean accept(Element element) {
				for (ElementSelector selector : selectors) {
					if (!selector.accept(element)) {
						return false;
					}
				}
				return true;
			}
		};
	}
}
