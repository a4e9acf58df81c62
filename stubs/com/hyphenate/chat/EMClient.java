// Stand-in for the IM SDK's client, which no registry serves: a plain signed-in user and nothing more.
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private String currentUser = "quaner";

    public static EMClient getInstance() {
        return instance;
    }

    public String getCurrentUser() {
        return currentUser;
    }
}
