/*
 * Gu.a_2 holding one Owner; each c() call returns Owner.Data.computeMethods on it, with no caching
 * here.
 */
package app.reflect;

class ProviderCallB2 implements Gu.a_2 {
   private final Owner owner;

   public ProviderCallB2(Owner owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Owner.Data.computeMethods(owner);
   }
}
