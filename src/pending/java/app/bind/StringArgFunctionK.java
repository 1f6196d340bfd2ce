/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.statL, returning
 * its result.
 */
package app.bind;

class StringArgFunctionK implements function.Function1 {

    private final String arg;

    public StringArgFunctionK(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.statL(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
