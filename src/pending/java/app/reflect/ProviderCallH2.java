/*
 * Gu.a_2 holding one Owner; each c() call returns Owner.Data.computeEntries on it, with no caching
 * here.
 */
package app.reflect;

class ProviderCallH2 implements Gu.a_2 {
   private final Owner owner;

   public ProviderCallH2(Owner owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Owner.Data.computeEntries(owner);
   }
}
