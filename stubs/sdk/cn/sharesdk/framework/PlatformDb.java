// Stand-in for ShareSDK's PlatformDb: the signed-in account of a platform.
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;
    private String token;

    void signIn(String userId, String userName, String token) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    void signOut() {
        userId = null;
        userName = null;
        token = null;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /** "m" or "f" when the platform tells; "" here, since no profile is known. */
    public String getUserGender() {
        return "";
    }

    /** The avatar address; "" here, since no profile is known. */
    public String getUserIcon() {
        return "";
    }

    public String getToken() {
        return token;
    }
}
