/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.statR, returning
 * its result.
 */
package app.bind;

class StringArgFunctionQ implements function.Function1 {

    private final String arg;

    public StringArgFunctionQ(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.statR(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
