// Stand-in for RongCloud IM's statistics UserData: the user name given to the IM statistics (this app gives none).
package io.rong.imlib.statistics;

public class UserData {

    public static String username;
}
