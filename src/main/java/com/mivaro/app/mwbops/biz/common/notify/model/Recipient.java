package com.mivaro.app.mwbops.biz.common.notify.model;

/**
 * 通知的接收者
 */
public interface Recipient {
}
