/*
 * Contract for firing notifications for a list of targets.
 */
package com.mivaro.app.mwbops.biz.common.notify;

import com.mivaro.app.mwbops.biz.common.notify.model.NotifyTarget;

import java.util.List;

/**
 * 通知服务
 */
public interface NotifyService {

	public void fireNotify(List<NotifyTarget> targets);
}
