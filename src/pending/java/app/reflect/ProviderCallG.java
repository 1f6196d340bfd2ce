/*
 * Gu.a_2 holding one Owner; each c() call returns Owner.Data.computeParents on it.
 */
package app.reflect;

class ProviderCallG implements Gu.a_2 {
   private final Owner owner;

   public ProviderCallG(Owner owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Owner.Data.computeParents(owner);
   }
}
