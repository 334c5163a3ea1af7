/*
 * initSDK ignores its context and reads no app keys or configuration; before it runs, or for any
 * other name, getPlatform returns null.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

// Stand-in for the social sign-in and sharing SDK: initSDK registers one Platform per network, and
// getPlatform hands out that same instance, so a sign-in stays valid until removeAccount.
public class ShareSDK {

    private static final HashMap<String, Platform> platforms = new HashMap<>();

    public static synchronized void initSDK(Context context) {
        if (platforms.isEmpty()) {
            for (Platform p : new Platform[]{new Wechat(), new WechatMoments(), new QQ(), new QZone(), new SinaWeibo()}) {
                platforms.put(p.getName(), p);
            }
        }
    }

    public static synchronized Platform getPlatform(String name) {
        return platforms.get(name);
    }
}
