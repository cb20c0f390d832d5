package com.mivaro.app.mwbops.biz.common.service.pull;

/**
 * Tools can implement this interface to be told about their name chosen
 * in configuration.
 */
public interface ToolNameAware {
    void setToolName(String name);
}
