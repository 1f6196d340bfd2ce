/*
 * Gu.a_2 holding one Reference; each c() call returns Reference.computeCaller on it, with no
 * caching here.
 */
package app.reflect;

class ProviderCallD0 implements Gu.a_2 {
   private final Reference owner;

   public ProviderCallD0(Reference owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Reference.computeCaller(owner);
   }
}
