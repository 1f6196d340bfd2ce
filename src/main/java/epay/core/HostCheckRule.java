package epay.core;

/**
 * One check of the host app's integration of the SDK; problems go to the collector.
 */
public interface HostCheckRule {
    void check(ErrorCollector collector);
}
