package pacman;

/**
 * Settings read by the scheduler and database; maxSize caps the database file size,
 * executeInterval is in milliseconds and is also the delay of the next scheduled check.
 */
public interface PacManConfig {

    /**
     * Property of Database size
     *
     * @return Max size of internal database.
     */
    long maxSize();

    /**
     * Property of saving job execution interval
     *
     * @return How often saving job is triggered
     */
    long executeInterval();

    /**
     * Property of number of actions excuted in one batch.
     *
     * @return number of log messages handled in one batch
     */
    int batchSize();

    /**
     * Handling exceptions caused by event execution.
     *
     * @param throwable exception caused when executing.
     */
    void handleException(Exception throwable);
}
