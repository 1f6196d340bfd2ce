/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricE, returning
 * its result.
 */
package app.bind;

class StringArgFunctionU implements function.Function1 {

    private final String arg;

    public StringArgFunctionU(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricE(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
