/*
 * Passes two fixed strings in constructor order plus each argument, cast to FilterItem, to
 * StatsBinding.statH and returns its result.
 */
package app.bind;

class TwoStringArgFunctionF implements function.Function1 {

    private final String arg;

    private final String secondArg;

    public TwoStringArgFunctionF(String arg, String secondArg) {
        this.arg = arg;
        this.secondArg = secondArg;
    }

    @Override
    public Object apply(Object item) {
        return StatsBinding.statH(this.arg, this.secondArg, (FilterTypes.FilterGroup.FilterItem) item);
    }
}
