/*
 * Gu.a_2 holding one Reference.Writer; each c() call returns Reference.Writer.computeDefaultCaller
 * on it, with no caching here.
 */
package app.reflect;

class ProviderCallG2 implements Gu.a_2 {
   private final Reference.Writer owner;

   public ProviderCallG2(Reference.Writer owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Reference.Writer.computeDefaultCaller(owner);
   }
}
