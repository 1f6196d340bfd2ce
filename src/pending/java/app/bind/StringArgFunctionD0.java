/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.metricO, returning
 * its result.
 */
package app.bind;

class StringArgFunctionD0 implements function.Function1 {

    private final String arg;

    public StringArgFunctionD0(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.metricO(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
