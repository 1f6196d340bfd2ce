/*
 * Gu.a_2 holding one Reference.Reader; each c() call returns Reference.Reader.computeCaller on it,
 * with no caching here.
 */
package app.reflect;

class ProviderCallH implements Gu.a_2 {
   private final Reference.Reader owner;

   public ProviderCallH(Reference.Reader owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Reference.Reader.computeCaller(owner);
   }
}
