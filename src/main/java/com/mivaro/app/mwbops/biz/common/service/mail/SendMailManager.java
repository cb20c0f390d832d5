package com.mivaro.app.mwbops.biz.common.service.mail;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.mail.MailSendException;

/**
 * 功能：发送邮件调用管理器
 */
public class SendMailManager {
    private static final Logger logger = LoggerFactory.getLogger(SendMailManager.class);

    /**
     * This list is static, so all manager instances share the registrations. invoke runs them in
     * registration order; a handler whose mail fails is logged and the next one still runs.
     */
    private static List<SendMailHandler> sendMailHandlers = new ArrayList<SendMailHandler>();

    public static void register(SendMailHandler sendMailHandler) {
        sendMailHandlers.add(sendMailHandler);
    }

    public void invoke() {
        for (SendMailHandler sendMailHandler : sendMailHandlers) {
            try {
                sendMailHandler.sendMail();
            } catch (MailSendException e) {
                logger.error("send mail error! where handler:" + sendMailHandler, e);
            }
        }
    }
}
