// Stand-in for the JMessage IM SDK's UserInfo: an IM user as the app shows it.
package cn.jpush.im.android.api.model;

/**
 * An IM user. Its nickname and avatar are what the app's server last named it with
 * (ImServer.setUserInfo); null until then, and the app falls back to its default title and head
 * picture.
 */
public class UserInfo {

    private String userName;
    String nickname;
    String avatar;

    UserInfo(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
