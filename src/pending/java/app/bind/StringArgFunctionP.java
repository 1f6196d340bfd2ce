/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.statQ, returning
 * its result.
 */
package app.bind;

class StringArgFunctionP implements function.Function1 {

    private final String arg;

    public StringArgFunctionP(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.statQ(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
