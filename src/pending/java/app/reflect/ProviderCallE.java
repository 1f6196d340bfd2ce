/*
 * Gu.a_2 holding one Owner.Data; each c() call returns Owner.Data.computeValue on it, with no
 * caching here.
 */
package app.reflect;

class ProviderCallE implements Gu.a_2 {
   private final Owner.Data source;

   public ProviderCallE(Owner.Data source) {
      this.source = source;
   }

   @Override
   public Object c() {
      return Owner.Data.computeValue(source);
   }
}
