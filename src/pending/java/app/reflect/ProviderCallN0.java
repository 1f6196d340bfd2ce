/*
 * Gu.a_2 holding one Slot; each c() call returns Slot.computeDelegate on it.
 */
package app.reflect;

class ProviderCallN0 implements Gu.a_2 {
   private final Slot owner;

   public ProviderCallN0(Slot owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Slot.computeDelegate(owner);
   }
}
