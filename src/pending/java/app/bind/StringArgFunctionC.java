/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.statE, returning
 * its result.
 */
package app.bind;

class StringArgFunctionC implements function.Function1 {

    private final String arg;

    public StringArgFunctionC(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.statE(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
