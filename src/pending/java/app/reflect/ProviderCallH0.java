/*
 * Gu.a_2 holding one Reference.Writer; each c() call returns Reference.Writer.computeCaller on it,
 * with no caching here.
 */
package app.reflect;

class ProviderCallH0 implements Gu.a_2 {
   private final Reference.Writer owner;

   public ProviderCallH0(Reference.Writer owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Reference.Writer.computeCaller(owner);
   }
}
