package com.mivaro.app.mwbops.biz.common.service.mail;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：发送邮件调用管理器
 */
public class SendMailManager {
    /**
     * This list is static, so all manager instances share the registrations. invoke runs them in
     * registration order.
     */
    private static List<SendMailHandler> sendMailHandlers = new ArrayList<SendMailHandler>();

    public static void register(SendMailHandler sendMailHandler) {
        sendMailHandlers.add(sendMailHandler);
    }

    public void invoke() {
        for (SendMailHandler sendMailHandler : sendMailHandlers) {
            sendMailHandler.sendMail();
        }
    }
}
