// Stand-in for the MixPush SDK's message (com.mixpush.core.MixPushMessage).
package com.mixpush.core;

public class MixPushMessage {

    private final String title;
    private final String content;

    public MixPushMessage(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
