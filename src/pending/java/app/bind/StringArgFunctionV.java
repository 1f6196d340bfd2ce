/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricK, returning
 * its result.
 */
package app.bind;

class StringArgFunctionV implements function.Function1 {

    private final String arg;

    public StringArgFunctionV(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricK(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
