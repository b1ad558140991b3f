/*
 * Holds one row of the RECENT_EXPRESSION table: a user id, the emoji text and a nullable row id.
 * __setDaoSession attaches the session and looks up this entity's DAO from it.
 */
package org.sydetix.foundation.db.greendao.bean;

/**
 * Recently used emoji of a user: table RECENT_EXPRESSION.
 */
public class RecentExpression {
    /**
     * Stays null until the row is inserted and its id is written back.
     */
    private Long id;
    public long userId;
    public String emojiText;
    private transient DaoSession daoSession;
    private transient RecentExpressionDao myDao;

    public RecentExpression() {
    }

    public RecentExpression(Long id, long userId, String emojiText) {
        this.id = id;
        this.userId = userId;
        this.emojiText = emojiText;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getEmojiText() {
        return emojiText;
    }

    public void setEmojiText(String emojiText) {
        this.emojiText = emojiText;
    }

    /**
     * Called by the DAO when the entity is loaded or inserted.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session leaves myDao null as well.
        myDao = daoSession != null ? daoSession.getRecentExpressionDao() : null;
    }
}
