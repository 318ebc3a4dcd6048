/*
 * Declares three public string constants, each holding the two letters after its KEY_ prefix.
 */
package com.velvito.stonetmall.common.app;

public class AppConfig {

    public static final String KEY_AA = "AA";
    public static final String KEY_AB = "AB";
    public static final String KEY_AC = "AC";
}
