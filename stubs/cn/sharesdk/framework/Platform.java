/*
 * Only onComplete is ever posted: unlike the real SDK, which reports a missing client app or a
 * cancelled sign-in through onError and onCancel, nothing here fails, and the made-up user id and
 * token stay in Db until removeAccount.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

// Stand-in for a social network of the sign-in and sharing SDK (no network service can be reached):
// authorize() signs in with a user id and token made from the platform name, share() completes with
// the parameters it was given. The listener is called on the main thread after the call returns,
// since callers set it after authorize().
public class Platform {

    private static final int ACTION_AUTHORIZING = 1;
    private static final int ACTION_SHARE = 9;

    private final String name;
    private final Db db = new Db();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Db getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** There is no client app to hand the sign-in to, so single sign-on makes no difference here. */
    public void SSOSetting(boolean disabled) {
    }

    public boolean isValid() {
        return db.token != null;
    }

    public void removeAccount() {
        db.userId = null;
        db.token = null;
    }

    public void authorize() {
        db.userId = name.toLowerCase() + "_user";
        db.token = name.toLowerCase() + "_token";
        HashMap<String, Object> result = new HashMap<>();
        result.put("userId", db.userId);
        complete(ACTION_AUTHORIZING, result);
    }

    public void share(ShareParams params) {
        complete(ACTION_SHARE, new HashMap<>(params.values));
    }

    private void complete(final int action, final HashMap<String, Object> result) {
        handler.post(() -> {
            if (listener != null) {
                listener.onComplete(this, action, result);
            }
        });
    }

    public static class Db {
        private String userId;
        private String token;

        public String getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setTitleUrl(String url) {
            values.put("titleUrl", url);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setImagePath(String path) {
            values.put("imagePath", path);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String url) {
            values.put("siteUrl", url);
        }

        public void setShareType(int type) {
            values.put("shareType", type);
        }
    }
}
