/*
 * Gu.a_2 holding one Owner; each c() call returns Owner.Data.computeChildren on it, with no
 * caching here.
 */
package app.reflect;

class ProviderCallW2 implements Gu.a_2 {
   private final Owner owner;

   public ProviderCallW2(Owner owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Owner.Data.computeChildren(owner);
   }
}
