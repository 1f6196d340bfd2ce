/*
 * Defers Customize.createList until get is called, passing the list and Customize instance
 * captured at construction and returning that result.
 */
package app.bind;

import java.util.List;

class ListFactorySupplier implements function.Function0 {

    private final List items;

    private final Customize factory;

    public ListFactorySupplier(List items, Customize factory) {
        this.items = items;
        this.factory = factory;
    }

    @Override
    public Object get() {
        return Customize.createList(this.items, this.factory);
    }
}
