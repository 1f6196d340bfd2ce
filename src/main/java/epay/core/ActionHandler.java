package epay.core;

/**
 * Carries out one kind of suggested action of a failure dialog.
 */
public interface ActionHandler {
    void handle(DialogParams params);
}
