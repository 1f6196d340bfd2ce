/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricI, returning
 * its result.
 */
package app.bind;

class StringArgFunctionZ implements function.Function1 {

    private final String arg;

    public StringArgFunctionZ(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricI(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
