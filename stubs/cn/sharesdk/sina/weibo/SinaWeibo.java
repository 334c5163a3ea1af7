/*
 * Platform.authorize lower-cases NAME into the user id sinaweibo_user and token sinaweibo_token.
 */
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

// Stand-in for one network of the sign-in and sharing SDK (see Platform).
public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    public SinaWeibo() {
        super(NAME);
    }
}
