/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.statP, returning
 * its result.
 */
package app.bind;

class StringArgFunctionO implements function.Function1 {

    private final String arg;

    public StringArgFunctionO(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.statP(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
