/*
 * Platform here calls only onComplete; onError and onCancel never fire.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

// Stand-in for the sign-in and sharing SDK's result listener (see Platform).
public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable error);

    void onCancel(Platform platform, int action);
}
