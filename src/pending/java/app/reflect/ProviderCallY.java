/*
 * Gu.a_2 holding one Owner.Data; each c() call returns Owner.Data.computeName on it, with no
 * caching here.
 */
package app.reflect;

class ProviderCallY implements Gu.a_2 {
   private final Owner.Data source;

   public ProviderCallY(Owner.Data source) {
      this.source = source;
   }

   @Override
   public Object c() {
      return Owner.Data.computeName(source);
   }
}
