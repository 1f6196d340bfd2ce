/*
 * Gu.a_2 holding one Owner.Data; each c() call returns Owner.Data.computeInstance on it, with no
 * caching here.
 */
package app.reflect;

class ProviderCallY2 implements Gu.a_2 {
   private final Owner.Data source;

   public ProviderCallY2(Owner.Data source) {
      this.source = source;
   }

   @Override
   public Object c() {
      return Owner.Data.computeInstance(source);
   }
}
