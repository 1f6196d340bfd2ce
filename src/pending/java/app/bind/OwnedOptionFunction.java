/*
 * Fixes an owner and option so each apply call forwards its value to Customize.applyOption and
 * returns that result.
 */
package app.bind;

class OwnedOptionFunction implements function.Function1 {

    private final Customize owner;

    private final Customize.Option option;

    public OwnedOptionFunction(Customize owner, Customize.Option option) {
        this.owner = owner;
        this.option = option;
    }

    @Override
    public Object apply(Object value) {
        return Customize.applyOption(this.owner, this.option, value);
    }
}
