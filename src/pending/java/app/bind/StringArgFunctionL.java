/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.statM, returning
 * its result.
 */
package app.bind;

class StringArgFunctionL implements function.Function1 {

    private final String arg;

    public StringArgFunctionL(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.statM(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
