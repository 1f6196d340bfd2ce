/*
 * One static map from content key to handler serves the whole process; both methods lock on the
 * class.
 */
package epay.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The suggested-action handlers by the action's content key.
 */
public class ActionHandlerRegistry {
    private static final Map<String, ActionHandler> handlers = new HashMap<>();

    public static synchronized void register(String content, ActionHandler handler) {
        // Registering a key again replaces its handler.
        handlers.put(content, handler);
    }

    public static synchronized ActionHandler getHandler(String content) {
        return content == null ? null : handlers.get(content);
    }
}
