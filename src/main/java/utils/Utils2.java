package utils;

import com.netease.epay.logs.pacman.PacManAction;

import java.util.List;

/**
 * Checks of the log queue's inputs.
 */
public class Utils2 {
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * An action that cannot run (none given).
     */
    public static boolean isInvalid(PacManAction action) {
        return action == null;
    }
}
