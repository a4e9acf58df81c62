/*
 * Intent extra keys, each string spelled the same as its constant name.
 */
package com.app.quaner;

public class AppContext {
    public static final String KEY_SYSTEM_NOTIC_ID = "KEY_SYSTEM_NOTIC_ID";
    public static final String KEY_BIG_IMG = "KEY_BIG_IMG";
}
