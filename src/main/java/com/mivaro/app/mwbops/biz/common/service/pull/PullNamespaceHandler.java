/*
 * Handles a Spring XML namespace by mapping element names to bean definition parsers: pull,
 * bean-tool, utils and uris-tool elements each become bean definitions through their own parser,
 * and Spring calls init before parsing any element.
 */
package com.mivaro.app.mwbops.biz.common.service.pull;

import com.mivaro.app.mwbops.biz.common.service.pull.impl.PullServiceDefinitionParser;
import com.mivaro.app.mwbops.biz.common.service.pull.support.BeanTool;
import com.mivaro.app.mwbops.biz.common.service.pull.support.UtilToolSet;
import com.mivaro.app.mwbops.biz.common.service.uribroker.support.URIBrokerTool;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

public class PullNamespaceHandler extends NamespaceHandlerSupport {

    public void init() {
        registerBeanDefinitionParser("pull", new PullServiceDefinitionParser());
        registerBeanDefinitionParser("bean-tool", new BeanTool.DefinitionParser());
        registerBeanDefinitionParser("utils", new UtilToolSet.DefinitionParser());
        registerBeanDefinitionParser("uris-tool", new URIBrokerTool.DefinitionParser());
    }

}
