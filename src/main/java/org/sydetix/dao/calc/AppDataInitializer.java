/*
 * Resets and reloads the app's shared managers. It clears the message and dialog caches, gives the
 * dialog manager the current user, restarts contact observation and loading, loads that user's
 * GIFs and installs the emoji span parser.
 */
package org.sydetix.dao.calc;

import org.sydetix.business.account.DialogManager;
import org.sydetix.business.account.MessageCache;
import org.sydetix.business.account.UserManager;
import org.sydetix.dao.contacts.ContactManager;
import org.sydetix.dao.expression.ExpressionManager;
import org.sydetix.foundation.emoji.EmojiSpanParser;

/**
 * @Description:数据初始化
 */
public class AppDataInitializer {

    /**
     * 功能描述:清空、重置全局bean，及本地缓存
     */
    public static void initDataManagers() {

        MessageCache.getInstance().clearCache();
        DialogManager.getInstance().clearCache();
        DialogManager.getInstance().updateUser(UserManager.getInstance().toUser());

        ContactManager.getInstance().registerObserver();
        ContactManager.getInstance().loadContacts();
        ContactManager.getInstance().refreshContactCache();
        // GIFs are loaded for the current UIN read from UserManager, so the user must already be
        // loaded there.
        ExpressionManager.getInstance().loadGifs(UserManager.getInstance().getCurrentUin());

        org.belrovo.libeasyemoji.span.EmojiHandler.getInstance().setSpanProcessor(new EmojiSpanParser());
    }
}
