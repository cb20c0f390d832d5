/*
 * Turns each notify target into a NotifyEvent that carries its id, event name, recipients and
 * attributes, and posts that event to the EventBus singleton; a null or empty target list posts
 * nothing.
 */
package com.mivaro.app.mwbops.biz.common.notify;

import com.mivaro.app.mwbops.biz.common.event.EventBus;
import com.mivaro.app.mwbops.biz.common.notify.model.NotifyTarget;

import java.util.List;

/**
 * notify service 公共抽象方法
 */
public abstract class AbstractNotifyService implements NotifyService {

	@Override
	public void fireNotify(List<NotifyTarget> targets) {
		if (targets == null || targets.size() < 1) {
			return;
		}
		for (NotifyTarget t : targets) {
			NotifyEvent event = new NotifyEvent(t.getTargetId(), t
					.getEventName());
			event.addRecipients(t.getRecipients());
			event.putAttributes(t.getAttributes());
			EventBus.getInstance().post(event, true, true);
		}
	}
}
