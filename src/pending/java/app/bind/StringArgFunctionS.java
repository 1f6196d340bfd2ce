/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricC, returning
 * its result.
 */
package app.bind;

class StringArgFunctionS implements function.Function1 {

    private final String arg;

    public StringArgFunctionS(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricC(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
