/*
 * Settings read by CheckerManager: on/off flags, a checker and listener for each of the primary
 * and care paths, and the care delay.
 */
package app.checker;

/**
 * 检测配置。
 *
 */
public interface CheckerConfig {
    boolean isCheckEnabled();

    Checker getChecker();

    CheckListener getDisposeListener();

    boolean isCareEnabled();

    Checker getCareChecker();

    long getDelay();

    CheckListener getCareListener();
}
