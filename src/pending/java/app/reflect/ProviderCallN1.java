/*
 * Gu.a_2 holding one Handle; each c() call returns Handle.computeDelegate on it, with no caching
 * here.
 */
package app.reflect;

class ProviderCallN1 implements Gu.a_2 {
   private final Handle owner;

   public ProviderCallN1(Handle owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Handle.computeDelegate(owner);
   }
}
