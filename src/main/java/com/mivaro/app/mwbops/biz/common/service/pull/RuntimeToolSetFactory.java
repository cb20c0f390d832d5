package com.mivaro.app.mwbops.biz.common.service.pull;

/**
 * 功能：装配runtime类型bean
 */
/**
 * This interface specifies the creation of ToolSets which will contain multiple
 * tools on the fly. Use this if you have a number of different and possibly
 * changing tools. <br/>
 * Tools in <em>runtime</em> context are created at the very beginning of the
 * request until its end. <br/>
 * 
 */
public interface RuntimeToolSetFactory {
	/**
	 * Creates the tool set and adds all properties from the configuration.
	 */
	Object createToolSet() throws Exception;

	/**
	 * Determines which tools can be provided by the ToolSet, identified by the
	 * their names. <br/>
	 * Returning the names must be deterministic, it must not depend on the
	 * state of the ToolSet.
	 * @param toolSet the ToolSet which is configured by this factory
	 * @return never <code>null</code>!
	 */
	Iterable<String> getToolNames(Object toolSet);

	/**
	 * Creates a tool bound to the given ToolSet (BTW: same instance as
	 * provided to {@link #getToolNames(Object)} method). <br/>
	 * @param toolSet never <code>null</code>
	 * @param name there will be only requests for tools which names are
	 *        returned by {@link #getToolNames(Object)}
	 * @throws Exception
	 */
	Object createTool(Object toolSet, String name) throws Exception;

}
