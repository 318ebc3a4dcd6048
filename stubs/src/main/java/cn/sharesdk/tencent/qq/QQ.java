/*
 * Stand-in for ShareSDK's QQ platform, cn.sharesdk.tencent.qq.QQ (ShareSDK is not served by any
 * registry here). The app uses only its name, which it also compares as the literal "QQ".
 */
package cn.sharesdk.tencent.qq;

/**
 * ShareSDK's QQ is itself a Platform subclass; this one holds only the name constant and is not a
 * Platform.
 */
public class QQ {

    public static final String NAME = "QQ";
}
