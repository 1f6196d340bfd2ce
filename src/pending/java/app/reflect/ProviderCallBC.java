/*
 * Gu.a_2 holding an Owner and an Owner.Data; each c() call passes them, owner first, to
 * Owner.Data.computeAll.
 */
package app.reflect;

class ProviderCallBC implements Gu.a_2 {
   private final Owner owner;
   private final Owner.Data source;

   public ProviderCallBC(Owner owner, Owner.Data source) {
      this.owner = owner;
      this.source = source;
   }

   @Override
   public Object c() {
      return Owner.Data.computeAll(owner, source);
   }
}
