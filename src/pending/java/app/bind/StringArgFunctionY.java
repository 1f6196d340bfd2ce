/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricH, returning
 * its result.
 */
package app.bind;

class StringArgFunctionY implements function.Function1 {

    private final String arg;

    public StringArgFunctionY(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricH(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
