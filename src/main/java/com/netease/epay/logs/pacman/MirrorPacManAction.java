package com.netease.epay.logs.pacman;

/**
 * An action whose entries are stored transformed (e.g. compressed or encrypted): mirror turns an
 * entry into its stored bytes, origin turns them back.
 */
public interface MirrorPacManAction extends PacManAction {
    byte[] mirror(String data);

    String origin(byte[] rawData);
}
