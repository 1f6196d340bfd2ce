package com.netease.epay.logs.pacman;

/**
 * A failure inside the log queue, handed to its config.
 */
public class PacManException extends Exception {
    public PacManException(Throwable cause) {
        super(cause);
    }

    public static PacManException of(Exception e) {
        return e instanceof PacManException ? (PacManException) e : new PacManException(e);
    }
}
