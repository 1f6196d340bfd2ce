/*
 * Gu.a_2 holding one Owner; each c() call returns Owner.Data.computeConstructors on it, with no
 * caching here.
 */
package app.reflect;

class ProviderCallD2 implements Gu.a_2 {
   private final Owner owner;

   public ProviderCallD2(Owner owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Owner.Data.computeConstructors(owner);
   }
}
