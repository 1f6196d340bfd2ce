/*
 * Gu.a_2 holding an Owner.Data and an Owner; each c() call passes them, data first, to
 * Owner.Data.computeLocal.
 */
package app.reflect;

class ProviderCallH3 implements Gu.a_2 {
   private final Owner.Data type;
   private final Owner owner;

   public ProviderCallH3(Owner.Data type, Owner owner) {
      this.type = type;
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Owner.Data.computeLocal(type, owner);
   }
}
