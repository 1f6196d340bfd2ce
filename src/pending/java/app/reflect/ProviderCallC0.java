/*
 * Gu.a_2 holding one Container.Data; each c() call returns Container.Data.load on it, with no
 * caching here.
 */
package app.reflect;

class ProviderCallC0 implements Gu.a_2 {
   private final Container.Data source;

   public ProviderCallC0(Container.Data source) {
      this.source = source;
   }

   @Override
   public Object c() {
      return Container.Data.load(source);
   }
}
