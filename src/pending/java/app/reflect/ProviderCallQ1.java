/*
 * Gu.a_2 holding one Binding; each c() call returns Binding.computeAccessor on it, with no caching
 * here.
 */
package app.reflect;

class ProviderCallQ1 implements Gu.a_2 {
   private final Binding owner;

   public ProviderCallQ1(Binding owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Binding.computeAccessor(owner);
   }
}
