/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricM, returning
 * its result.
 */
package app.bind;

class StringArgFunctionB0 implements function.Function1 {

    private final String arg;

    public StringArgFunctionB0(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricM(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
