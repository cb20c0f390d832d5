package com.mivaro.app.mwbops.biz.common.service.pull;

/**
 * 功能：装配bean
 */
/**
 * This interface specifies the creation of ToolSets which will contain multiple
 * tools at a time. Use this if you have a number of different but stateless
 * tools. <br/>
 * Tools in <em>application</em> scope are normally created at the start up and
 * cached forever. <br/>
 * If you only need to add just one tool, please use the ToolFactory. <br/>
 *
 */
public interface ToolSetFactory {
	/**
	 * Whether to create the tool at startup or dynamically on the fly.
	 * @return <code>true</code> if the created tool can be cached and reused.
	 */
	boolean isSingleton();

	/**
	 * @return never <code>null</code>!
	 */
	Iterable<String> getToolNames();

	/**
	 * @param name is one of the elements returned by {@link #getToolNames()}
	 * @throws Exception
	 */
	Object createTool(String name) throws Exception;
}
