package cn.sharesdk.tencent.qzone;

// Stand-in for the sign-in and sharing SDK's error when QQ (QZone)'s client app is not installed.
public class QQClientNotExistException extends Exception {
}
