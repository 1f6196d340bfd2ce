/*
 * Gu.a_2 holding one Signature; each c() call returns Signature.computeOwner on it, with no
 * caching here.
 */
package app.reflect;

class ProviderCallO1 implements Gu.a_2 {
   private final Signature owner;

   public ProviderCallO1(Signature owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Signature.computeOwner(owner);
   }
}
