/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricD, returning
 * its result.
 */
package app.bind;

class StringArgFunctionT implements function.Function1 {

    private final String arg;

    public StringArgFunctionT(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricD(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
