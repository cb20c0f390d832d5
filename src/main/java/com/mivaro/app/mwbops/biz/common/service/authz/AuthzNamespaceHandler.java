/*
 * Lets Spring XML configuration declare an AuthzServiceImpl through a custom element. init
 * registers a parser under the element name authz. The parser passes two attributes and the
 * namespaced urlProtected and urlNotProtected child elements on to the bean definition. These
 * names match setters on AuthzServiceImpl, which uses the two child values as its included and
 * excluded URL sets.
 */
package com.mivaro.app.mwbops.biz.common.service.authz;

import com.mivaro.app.mwbops.biz.common.service.AbstractNamedBeanDefinitionParser;
import com.mivaro.app.mwbops.biz.common.service.authz.impl.AuthzServiceImpl;
import com.mivaro.app.mwbops.biz.common.utils.DefinitionParserUtil;
import com.mivaro.app.mwbops.biz.common.utils.DomUtil;

import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.xml.NamespaceHandlerSupport;
import org.springframework.beans.factory.xml.ParserContext;
import org.w3c.dom.Element;

/**
 * AuthzService 安全服务配置<br>
 * 支持订制 urlNeedSign
 * <p/>
 * 
 * <pre>
 * &lt;url-needsignin:service id=&quot;sampleAuthzService&quot; allUrlNeedSign=&quot;false&quot; urlToLowcase=&quot;true&quot;&gt; 
 * 		&lt;url-needsignin:urlProtected class=&quot;URLProtectedImpl&quot; autoImplProperties=&quot;true&quot;&gt; 
 * 			&lt;property name=&quot;urls&quot;&gt; 
 * 				&lt;list&gt;
 * 					&lt;value type=&quot;string&quot;&gt; /secure/** &lt;/value&gt; 
 * 				&lt;/list&gt; 
 * 			&lt;/property&gt; 
 * 		&lt;/url-needsignin:urlProtected&gt; 
 * 		&lt;url-needsignin:urlNotProtected class=&quot;URLProtectedImpl&quot; autoImplProperties=&quot;true&quot;&gt; 
 * 			&lt;property name=&quot;urls&quot;&gt; 
 * 				&lt;list&gt;
 * 					&lt;value type=&quot;string&quot;&gt; /secure/autologin** &lt;/value&gt; 
 * 				&lt;/list&gt; 
 * 			&lt;/property&gt;
 *          &lt;property name=&quot;pathMatcher&quot; type=&quot;org.springframework.util.AntPathMatcher&quot;/&gt;
 * 		&lt;/url-needsignin:urlNotProtected&gt; 
 * 	&lt;/url-needsignin:service&gt;
 * </pre>
 * 
 * <p/>
 *
 * 
 */
public class AuthzNamespaceHandler extends NamespaceHandlerSupport {

	/**
	 * Spring calls init before parsing; the element's local name is the key used to find this
	 * parser.
	 */
	public void init() {
		registerBeanDefinitionParser("authz", new AuthzServiceDefinitionParser());
	}

	public static class AuthzServiceDefinitionParser extends AbstractNamedBeanDefinitionParser {
		@Override
		protected String getDefaultName() {
			return "url-needsignin";
		}

		@Override
		protected void doParse(Element element, ParserContext parserContext, BeanDefinitionBuilder builder) {
			// Only these two attributes are passed on. AuthzServiceImpl has setters with matching
			// names, setAllUrlNeedSign and setUrlToLowcase, so allUrlNeedSign reaches the
			// verify-everything flag.
			DefinitionParserUtil.attributesToProperties(element, builder, "allUrlNeedSign", "urlToLowcase");
			// Child elements are filtered by this handler's namespace as well as by local name, so
			// a same-named element from another namespace is ignored. The two calls handle the
			// included and excluded URL sets separately.
			DefinitionParserUtil.subElementsToProperties(element, builder, DomUtil.and(DomUtil.sameNs(element), DomUtil.name("urlProtected")));
			DefinitionParserUtil.subElementsToProperties(element, builder, DomUtil.and(DomUtil.sameNs(element), DomUtil.name("urlNotProtected")));
		}

		@Override
		protected Class getBeanClass() {
			// Sets the class the built definition instantiates. Its init supplies a default
			// URLProtectedImpl for either child element left out.
			return AuthzServiceImpl.class;
		}
	}
}
