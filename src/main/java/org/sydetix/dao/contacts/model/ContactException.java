/*
 * Checked exception that pairs a server error code with a message, so subscribers of addFriend can
 * read the code through getErrCode.
 */
package org.sydetix.dao.contacts.model;

public class ContactException extends Exception {
    int errCode;

    public ContactException(int errCode, String errMessage) {
        super(errMessage);
        this.errCode = errCode;
    }

    /**
     * 返回错误码
     * @return int 错误码
     */
    public int getErrCode() { return errCode; }
}
