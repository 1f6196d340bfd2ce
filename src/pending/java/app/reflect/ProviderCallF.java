/*
 * Gu.a_2 holding one Owner; each c() call returns Owner.Data.computeMembers on it.
 */
package app.reflect;

class ProviderCallF implements Gu.a_2 {
   private final Owner owner;

   public ProviderCallF(Owner owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Owner.Data.computeMembers(owner);
   }
}
