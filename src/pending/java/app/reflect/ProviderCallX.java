/*
 * Gu.a_2 holding one Owner; each c() call returns Owner.Data.computeAttributes on it, with no
 * caching here.
 */
package app.reflect;

class ProviderCallX implements Gu.a_2 {
   private final Owner owner;

   public ProviderCallX(Owner owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Owner.Data.computeAttributes(owner);
   }
}
