/*
 * Gu.a_2 holding one Owner.Data; each c() call returns Owner.Data.computeKind on it, with no
 * caching here.
 */
package app.reflect;

class ProviderCallZ implements Gu.a_2 {
   private final Owner.Data source;

   public ProviderCallZ(Owner.Data source) {
      this.source = source;
   }

   @Override
   public Object c() {
      return Owner.Data.computeKind(source);
   }
}
