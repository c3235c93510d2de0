/*
 * Stand-in for the push messaging client. The served releases need Google's service and a
 * play-services-basement that clashes with the ads 8.4.0 the app uses, and a push service is not
 * rebuilt: this one hands out a registration token for this install and keeps the topics it is
 * subscribed to; no message ever arrives through it.
 */
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;
    private final String token = UUID.randomUUID().toString();
    private final Set<String> topics = new LinkedHashSet<>();

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void subscribeToTopic(String topic) {
        topics.add(topic);
    }
}
