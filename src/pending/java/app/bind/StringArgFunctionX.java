/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricG, returning
 * its result.
 */
package app.bind;

class StringArgFunctionX implements function.Function1 {

    private final String arg;

    public StringArgFunctionX(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricG(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
