package epay.core;

/**
 * Receives the network performance records as raw text for the SDK's log.
 */
public interface NpmConfig {
    void onData(String rawdata);
}
