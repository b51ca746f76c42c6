// Stand-in for RongCloud IM's MessageContent: the body of a message, with its type name and the sender's info when attached.
package io.rong.imlib.model;

public abstract class MessageContent {

    private UserInfo userInfo;

    /** The type name, e.g. "RC:TxtMsg". */
    public abstract String getObjectName();

    /** The sender's info, when the sender attached it (RongIM.setMessageAttachedUserInfo). */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
