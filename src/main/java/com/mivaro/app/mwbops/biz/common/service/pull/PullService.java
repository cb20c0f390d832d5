package com.mivaro.app.mwbops.biz.common.service.pull;

import java.util.Map;

/**
 * Generates context for the Pull Page creation. <br/>
 * This interface allows access to the {@link PullContext} and the tools
 * independently of page handling.
 */
public interface PullService {
    /**
     * Returns the <code>PullContext</code> holding the objects accessible
     * anytime during page processing.
     *
     * @return The <code>PullContext</code> holding the static objects during
     * page processing, cannot be <code>null</code>.
     */
    PullContext getContext();

    /**
     * Convenience method for debugging and stand-alone purposes: Get a Map with
     * the Tools initialized.
     *
     * @return a Map containing name-tool mapping for a set of pre-initialized
     * tools
     */
    Map<String, Object> getTools();
}
