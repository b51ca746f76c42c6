// Stand-in for ShareSDK's Platform: a share or sign-in target that completes at once, with an identity made per install.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.UUID;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setComment(String comment) {
            params.put("comment", comment);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }
    }

    private final Context context;
    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    Platform(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.getToken() != null;
    }

    public void removeAccount(boolean removeCookie) {
        // removeCookie is ignored here. In ShareSDK the flag also clears the platform's web
        // cookies.
        db.signOut();
    }

    /** Whether the platform's own app is used to sign in; there is no such app here, so nothing changes. */
    public void SSOSetting(boolean disable) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** The result holds what was shared. */
    public void share(ShareParams params) {
        // Nothing is sent anywhere in this stub. onComplete comes on the main looper with a copy
        // of the params, where ShareSDK would hand them to the platform.
        complete(ACTION_SHARE, new HashMap<String, Object>(params.params));
    }

    /** Signs in as account, or with null as this install's account of the platform, and reports its profile. */
    public void showUser(String account) {
        String userId = account != null ? account
                : name + "_" + UUID.nameUUIDFromBytes((name + ShareSDK.installId(context)).getBytes())
                .toString().replace("-", "").substring(0, 16);
        db.signIn(userId, account != null ? account : name + userId.substring(userId.length() - 6),
                UUID.randomUUID().toString().replace("-", ""));
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put("name", db.getUserName());
        complete(ACTION_USER_INFOR, res);
    }

    private void complete(final int action, final HashMap<String, Object> res) {
        final PlatformActionListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onComplete(Platform.this, action, res);
                }
            }
        });
    }
}
