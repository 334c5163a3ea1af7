/*
 * Platform.authorize lower-cases NAME into the user id qzone_user and token qzone_token.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

// Stand-in for one network of the sign-in and sharing SDK (see Platform).
public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone() {
        super(NAME);
    }
}
