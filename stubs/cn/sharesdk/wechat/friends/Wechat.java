/*
 * Platform.authorize lower-cases NAME into the user id wechat_user and token wechat_token.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

// Stand-in for one network of the sign-in and sharing SDK (see Platform).
public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    public Wechat() {
        super(NAME);
    }
}
