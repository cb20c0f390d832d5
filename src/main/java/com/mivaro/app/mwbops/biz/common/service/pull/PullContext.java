package com.mivaro.app.mwbops.biz.common.service.pull;

import java.util.Map;
import java.util.Set;

/**
 * This interface specifies the behaviour of contexts involved during Pull Page
 * generation. <br/>
 */
public interface PullContext {
    /**
     * Provides the PullTool to be accessed by the given name in the pull
     * templates. No properties for the PullTool is returned - they will be
     * determined lazily and dependent on the request.
     *
     * @param identifier - returns local variables for the velocity templates
     * @return instance of the local variable.
     */
    Object pull(String identifier);

    /**
     * Get the tools available in this context as a unmodifiable set of names
     * which can be passed to {@link PullContext#pull(String)
     * PullContext#pull(String)} to get the tool.
     * <p/>
     * The behavior of this method should not depend on the request (i.e. should
     * return same set throughout the duration of the request and even between
     * requests). <br/>
     *
     * @return an unmodifiable set containing the names of available instances,
     * cannot be null
     */
    Set<String> getToolNames();

    /**
     * Creates all available pull tools and puts them into a unmodifiable map.
     * This method is useful if you want to use tool instances outside of the
     * framework, e.g. inside a unit test or in a different viewer. For this
     * method is true, that the returned map is immutable, but the objects
     * inside of the map can change
     *
     * @return an unmodifiable Map holding all available pull tools
     */
    Map<String, Object> getTools();
}
