package com.netease.epay.logs.pacman;

import java.util.LinkedList;

/**
 * What the log queue does with a batch of entries of one message type (e.g. upload them); false
 * keeps them for a retry. actionMode is the batch size.
 */
public interface PacManAction {
    boolean execute(LinkedList<String> list);

    int actionMode();
}
