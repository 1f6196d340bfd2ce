/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.statF, returning
 * its result.
 */
package app.bind;

class StringArgFunctionD implements function.Function1 {

    private final String arg;

    public StringArgFunctionD(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.statF(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
