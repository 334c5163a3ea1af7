package cn.sharesdk.tencent.qq;

// Stand-in for the sign-in and sharing SDK's error when QQ's client app is not installed.
public class QQClientNotExistException extends Exception {
}
