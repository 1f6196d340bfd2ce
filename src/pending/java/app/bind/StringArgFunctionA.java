/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.statC, returning
 * its result.
 */
package app.bind;

class StringArgFunctionA implements function.Function1 {

    private final String arg;

    public StringArgFunctionA(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.statC(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
