/*
 * Process-wide singleton mapping message ids to messages in insertion order.
 */
package store;

import java.util.LinkedHashMap;
import java.util.Map;
import messaging.IncomingMessage;

/** Keeps received messages by message id, in arrival order. */
public final class MessageStore {
    private static final MessageStore INSTANCE = new MessageStore();
    public final Map<String, IncomingMessage> messages = new LinkedHashMap<>();

    public static MessageStore getInstance() {
        return INSTANCE;
    }

    public void storeMessage(IncomingMessage message) {
        // Keyed by google.message_id: a repeated id replaces the message but keeps its first
        // position, and a bundle without the id is stored under the null key.
        messages.put(message.data.getString("google.message_id"), message);
    }
}
