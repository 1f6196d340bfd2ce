/*
 * Gu.a_2 holding one Owner.Data; each c() call returns Owner.Data.computeLabel on it, with no
 * caching here.
 */
package app.reflect;

class ProviderCallA implements Gu.a_2 {
   private final Owner.Data source;

   public ProviderCallA(Owner.Data source) {
      this.source = source;
   }

   @Override
   public Object c() {
      return Owner.Data.computeLabel(source);
   }
}
