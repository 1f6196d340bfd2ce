/*
 * Passes a fixed string and each argument, cast to FilterItem, to StatsBinding.statD, returning
 * its result.
 */
package app.bind;

class StringArgFunctionB implements function.Function1 {

    private final String arg;

    public StringArgFunctionB(String arg) {
        this.arg = arg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.statD(this.arg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
