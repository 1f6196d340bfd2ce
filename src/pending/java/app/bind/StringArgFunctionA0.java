/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricL, returning
 * its result.
 */
package app.bind;

class StringArgFunctionA0 implements function.Function1 {

    private final String arg;

    public StringArgFunctionA0(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricL(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
