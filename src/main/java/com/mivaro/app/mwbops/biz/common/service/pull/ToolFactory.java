package com.mivaro.app.mwbops.biz.common.service.pull;

/**
 * 功能：装配bean
 */
/**
 * This interface specifies the creation of "single purpose" tools.
 * <br/>
 * Tools in <em>application</em> scope are normally created at the start up and
 * cached forever. <br/>
 * Additionally a tool may also have the <em>request</em> scope, the factory is
 * created at start-up time but new tool instances are created for each request.
 * <br/>
 * If you need to add multiple tools at a time from just one config, please use
 * the ToolSet/ToolSetFactory.
 * <br/>
 *
 */
public interface ToolFactory {
	/**
	 * Whether to create the tool at startup or dynamically on the fly.
	 * @return <code>true</code> if the created tool can be cached and reused.
	 */
	boolean isSingleton();

	/**
	 * Creates a tool from the given configuration.
	 * @return the new tool instance
	 * @throws Exception
	 */
	Object createTool() throws Exception;
}
