/*
 * Plain holder for CheckerConfig values that is filled through its nested Builder. create starts
 * from defaults with both paths enabled, both checkers set to one shared DefaultChecker, both
 * listeners set to one shared LoggingCheckListener, and delay 500. Each setter then overwrites one
 * field. An instance made directly with new has both flags false and all references null, so start
 * would attach nothing.
 */
package app.checker;

/**
 * 检测配置
 *
 */
public class CheckerSettings implements CheckerConfig {

    private boolean checkEnabled;

    private Checker checker;

    private CheckListener disposeListener;

    private boolean careEnabled;

    private Checker careChecker;

    /**
     * Passed unchanged to SecondaryLifecycle.setDelay by CheckerManager.start.
     */
    private long delay;

    private CheckListener careListener;

    @Override
    public boolean isCheckEnabled() {
        return checkEnabled;
    }

    @Override
    public Checker getChecker() {
        return checker;
    }

    @Override
    public CheckListener getDisposeListener() {
        return disposeListener;
    }

    @Override
    public boolean isCareEnabled() {
        return careEnabled;
    }

    @Override
    public Checker getCareChecker() {
        return careChecker;
    }

    @Override
    public long getDelay() {
        return delay;
    }

    @Override
    public CheckListener getCareListener() {
        return careListener;
    }

    /**
     * Fluent builder that edits a single CheckerSettings in place. Each setter returns the builder
     * so calls can be chained.
     */
    public static class Builder {

        private CheckerSettings config;

        private Builder() {
        }

        /**
         * The only way to get a Builder, since the constructor is private, so every builder starts
         * from these defaults.
         */
        public static Builder create() {
            Builder builder = new Builder();
            DefaultChecker defaultChecker = new DefaultChecker();
            LoggingCheckListener listener = new LoggingCheckListener();
            // Both paths share the defaultChecker and listener objects created above, so state
            // kept in that listener, such as its careList, is shared by the primary and care
            // paths.
            builder.config = new CheckerSettings();
            builder.config.checkEnabled = true;
            builder.config.disposeListener = listener;
            builder.config.checker = defaultChecker;

            builder.config.careEnabled = true;
            builder.config.careListener = listener;
            builder.config.careChecker = defaultChecker;
            builder.config.delay = 500;
            return builder;
        }

        public Builder setCheckEnabled(boolean enabled) {
            config.checkEnabled = enabled;
            return this;
        }

        public Builder setChecker(Checker checker) {
            config.checker = checker;
            return this;
        }

        public Builder setDisposeListener(CheckListener listener) {
            config.disposeListener = listener;
            return this;
        }

        public Builder setCareEnabled(boolean enabled) {
            config.careEnabled = enabled;
            return this;
        }

        public Builder setCareListener(CheckListener listener) {
            config.careListener = listener;
            return this;
        }

        public Builder setDelay(long delay) {
            config.delay = delay;
            return this;
        }

        /**
         * Returns the builder's own instance rather than a copy. Setter calls made on the builder
         * after this still change the config already returned.
         */
        public CheckerConfig build() {
            return config;
        }
    }
}
