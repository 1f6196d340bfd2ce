/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricN, returning
 * its result.
 */
package app.bind;

class StringArgFunctionC0 implements function.Function1 {

    private final String arg;

    public StringArgFunctionC0(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricN(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
