/*
 * Holds the stored entries of one message type together with the action looked up for them, so the
 * executor can run them as one group.
 */
package pacman;

import com.netease.epay.logs.pacman.PacManAction;

import java.util.LinkedList;
import java.util.List;

public class ActionBatch {

    // Message type
    public String messageType;
    // Action instance
    public PacManAction action;
    // Pending log entries
    public List<Customize> entries = new LinkedList<>();

    public void addEntry(Customize entry) {
        entries.add(entry);
    }
}
