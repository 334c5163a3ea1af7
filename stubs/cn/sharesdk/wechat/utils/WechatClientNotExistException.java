package cn.sharesdk.wechat.utils;

// Stand-in for the sign-in and sharing SDK's error when WeChat's client app is not installed.
public class WechatClientNotExistException extends Exception {
}
