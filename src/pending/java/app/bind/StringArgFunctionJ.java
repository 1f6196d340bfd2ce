/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricJ, returning
 * its result.
 */
package app.bind;

class StringArgFunctionJ implements function.Function1 {

    private final String arg;

    public StringArgFunctionJ(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricJ(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
