/*
 * Gu.a_2 holding an Owner.Data and an Owner; each c() call passes them, data first, to
 * Owner.Data.computeNested.
 */
package app.reflect;

class ProviderCallA2 implements Gu.a_2 {
   private final Owner.Data type;
   private final Owner owner;

   public ProviderCallA2(Owner.Data type, Owner owner) {
      this.type = type;
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Owner.Data.computeNested(type, owner);
   }
}
