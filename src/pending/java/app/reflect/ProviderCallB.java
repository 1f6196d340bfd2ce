/*
 * Gu.a_2 holding one Owner; each c() call returns Owner.Data.computeFields on it.
 */
package app.reflect;

class ProviderCallB implements Gu.a_2 {
   private final Owner owner;

   public ProviderCallB(Owner owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Owner.Data.computeFields(owner);
   }
}
