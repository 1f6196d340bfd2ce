/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.statK, returning
 * its result.
 */
package app.bind;

class StringArgFunctionI implements function.Function1 {

    private final String arg;

    public StringArgFunctionI(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.statK(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
