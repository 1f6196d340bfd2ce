/*
 * Gu.a_2 holding an Owner and an Owner.Data; each c() call passes them, owner first, to
 * Owner.Data.computeDeclared.
 */
package app.reflect;

class ProviderCallD implements Gu.a_2 {
   private final Owner owner;
   private final Owner.Data type;

   public ProviderCallD(Owner owner, Owner.Data type) {
      this.owner = owner;
      this.type = type;
   }

   @Override
   public Object c() {
      return Owner.Data.computeDeclared(owner, type);
   }
}
