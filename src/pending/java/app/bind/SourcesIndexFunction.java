/*
 * Forwards the stored binding and adapter array to Customize.pick with an index taken from any
 * Number through intValue, so a Double 2.7 becomes 2.
 */
package app.bind;

class SourcesIndexFunction implements function.Function1 {

    private final ActionBarBinding source;

    private final MessageAdapter[] sources;

    public SourcesIndexFunction(ActionBarBinding source, MessageAdapter[] sources) {
        this.source = source;
        this.sources = sources;
    }

    @Override
    public Object apply(Object index) {
        return Customize.pick(this.source, this.sources, ((Number) index).intValue());
    }
}
