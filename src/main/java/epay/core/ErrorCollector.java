package epay.core;

/**
 * Collects the problems the host checks find and reports them.
 */
public interface ErrorCollector {
    void onError(ErrorInfo errorInfo);

    String report();
}
