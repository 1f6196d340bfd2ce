/*
 * Gu.a_2 holding one Accessor; each c() call returns Accessor.computeDefault on it, with no
 * caching here.
 */
package app.reflect;

class ProviderCallA0F implements Gu.a_2 {
   private final Accessor owner;

   public ProviderCallA0F(Accessor owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Accessor.computeDefault(owner);
   }
}
