/*
 * Adapts Customize.listenerFor to a one-argument function with a fixed owner and source; a
 * non-Option argument fails the cast with ClassCastException.
 */
package app.bind;

class ListenerFunction implements function.Function1 {

    private final Customize owner;

    private final model.SourceType listener;

    public ListenerFunction(Customize owner, model.SourceType listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public Object apply(Object option) {
        return Customize.listenerFor(this.owner, this.listener, (Customize.Option) option);
    }
}
