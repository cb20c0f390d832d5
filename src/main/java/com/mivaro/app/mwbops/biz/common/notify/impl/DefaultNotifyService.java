package com.mivaro.app.mwbops.biz.common.notify.impl;

import com.mivaro.app.mwbops.biz.common.notify.AbstractNotifyService;

/**
 * 通知服务：每个目标一个事件，异步递送到事件总线
 */
public class DefaultNotifyService extends AbstractNotifyService {
}
