/*
 * Gu.a_2 holding one Slot; each c() call returns Slot.computeAccessor on it.
 */
package app.reflect;

class ProviderCallQ0 implements Gu.a_2 {
   private final Slot owner;

   public ProviderCallQ0(Slot owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Slot.computeAccessor(owner);
   }
}
