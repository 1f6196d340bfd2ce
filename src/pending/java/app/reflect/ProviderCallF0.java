/*
 * Gu.a_2 holding one Accessor; each c() call returns Accessor.computeValue on it, with no caching
 * here.
 */
package app.reflect;

class ProviderCallF0 implements Gu.a_2 {
   private final Accessor owner;

   public ProviderCallF0(Accessor owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Accessor.computeValue(owner);
   }
}
