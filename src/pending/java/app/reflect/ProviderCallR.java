/*
 * Gu.a_2 holding one Signature; each c() call returns Signature.computeRaw on it, with no caching
 * here.
 */
package app.reflect;

class ProviderCallR implements Gu.a_2 {
   private final Signature owner;

   public ProviderCallR(Signature owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Signature.computeRaw(owner);
   }
}
