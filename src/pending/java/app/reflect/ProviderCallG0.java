/*
 * Gu.a_2 holding one Reference.Reader; each c() call returns Reference.Reader.computeDefaultCaller
 * on it, with no caching here.
 */
package app.reflect;

class ProviderCallG0 implements Gu.a_2 {
   private final Reference.Reader owner;

   public ProviderCallG0(Reference.Reader owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Reference.Reader.computeDefaultCaller(owner);
   }
}
