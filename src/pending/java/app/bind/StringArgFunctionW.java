/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricF, returning
 * its result.
 */
package app.bind;

class StringArgFunctionW implements function.Function1 {

    private final String arg;

    public StringArgFunctionW(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricF(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
