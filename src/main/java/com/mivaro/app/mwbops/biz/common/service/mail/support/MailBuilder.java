/*
 * Keeps a static registry of mail builders keyed by getId; each builder registers itself when
 * Spring calls afterPropertiesSet, a later builder with the same id replaces the earlier one, and
 * an unknown id looks up null.
 */
package com.mivaro.app.mwbops.biz.common.service.mail.support;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.InitializingBean;

public abstract class MailBuilder implements InitializingBean {

    private static Map<String, MailBuilder> MAIL_STORE = new HashMap<String, MailBuilder>();

    public static void register(MailBuilder mb) {
        MAIL_STORE.put(mb.getId(), mb);
    }

    public static MailBuilder getMailBuilder(String mailId) {
        return MAIL_STORE.get(mailId);
    }

    public abstract String getId();

    @Override
    public void afterPropertiesSet() throws Exception {
        register(this);
    }
}
