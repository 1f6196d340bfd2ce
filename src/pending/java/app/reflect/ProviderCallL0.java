/*
 * Gu.a_2 holding one Binding; each c() call returns Binding.computeDelegate on it, with no caching
 * here.
 */
package app.reflect;

class ProviderCallL0 implements Gu.a_2 {
   private final Binding owner;

   public ProviderCallL0(Binding owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Binding.computeDelegate(owner);
   }
}
