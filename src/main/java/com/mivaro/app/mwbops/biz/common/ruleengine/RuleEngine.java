package com.mivaro.app.mwbops.biz.common.ruleengine;

/**
 * 规则引擎接口
 * 
 *
 */
public interface RuleEngine {

	/**
	 * 获取规则引擎名称
	 * 
	 * @return
	 */
	String getName();

	/**
	 * 创建规则引擎的规则执行会话
	 * 
	 * @return
	 */
	RuleSession createRuleSession(Rule rule);
}
