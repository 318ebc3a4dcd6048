/*
 * Stand-in for ShareSDK's SMS platform, cn.sharesdk.system.text.ShortMessage (ShareSDK is not served by
 * any registry here). The app uses only its name, which it also compares as the literal "ShortMessage".
 */
package cn.sharesdk.system.text;

/**
 * ShareSDK's ShortMessage is itself a Platform subclass; this one holds only the name constant and
 * is not a Platform.
 */
public class ShortMessage {

    public static final String NAME = "ShortMessage";
}
