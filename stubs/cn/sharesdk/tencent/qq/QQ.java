/*
 * Platform.authorize lower-cases NAME into the user id qq_user and token qq_token.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

// Stand-in for one network of the sign-in and sharing SDK (see Platform).
public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
