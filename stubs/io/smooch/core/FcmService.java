// Stand-in for Smooch's FcmService: keeps the push payloads handed to it (there is no chat server,
// so none of them is a chat message to show).
package io.smooch.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FcmService {
    private static final List<Map<String, String>> payloads = new ArrayList<>();

    private FcmService() {
    }

    public static synchronized void triggerSmoochNotification(Map<String, String> data, Context context) {
        payloads.add(data);
    }

    public static synchronized List<Map<String, String>> getPayloads() {
        return new ArrayList<>(payloads);
    }
}
