/*
 * Gu.a_2 holding one Reference; each c() call returns Reference.computeDefaultCaller on it, with
 * no caching here.
 */
package app.reflect;

class ProviderCallC0R implements Gu.a_2 {
   private final Reference owner;

   public ProviderCallC0R(Reference owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Reference.computeDefaultCaller(owner);
   }
}
