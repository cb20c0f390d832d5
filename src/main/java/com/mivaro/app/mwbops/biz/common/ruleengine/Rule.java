package com.mivaro.app.mwbops.biz.common.ruleengine;

/**
 * 规则，由规则引擎的实现定义其内容
 */
public interface Rule {
}
