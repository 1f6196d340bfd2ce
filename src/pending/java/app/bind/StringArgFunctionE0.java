/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricP, returning
 * its result.
 */
package app.bind;

class StringArgFunctionE0 implements function.Function1 {

    private final String arg;

    public StringArgFunctionE0(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricP(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
