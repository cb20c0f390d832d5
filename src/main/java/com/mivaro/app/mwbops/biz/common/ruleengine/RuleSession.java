package com.mivaro.app.mwbops.biz.common.ruleengine;

import java.io.Serializable;
import java.util.Map;

/**
 * 规则引擎的规则执行会话<br>
 * 要执行规则，必须先创建规则引擎的会话
 * 
 *
 */
public interface RuleSession extends Serializable {

	/**
	 * 添加规则输入数据
	 * 
	 * @param dataSet
	 *            规则引擎的数据集
	 */
	void addDataSet(Map<String, Object> dataSet);

	/**
	 * 添加规则输入数据
	 * 
	 * @param objectKey
	 *            对象键
	 * @param object
	 *            对象内容
	 */
	void addDataSet(String objectKey, Object object);

	/**
	 * 获取规则引擎数据集
	 * 
	 * @return
	 */
	Map<String, Object> getDataSet();

	/**
	 * 执行规则过程
	 */
	void executeRule();

	/**
	 * 设置规则
	 * 
	 * @param rule
	 */
	void setRule(Rule rule);

	/**
	 * 获取规则
	 * 
	 * @return
	 */
	Rule getRule();

	/**
	 * 是否释放规则会话所有资源
	 */
	void reset();
}
