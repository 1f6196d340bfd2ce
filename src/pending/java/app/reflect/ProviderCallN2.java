/*
 * Gu.a_2 holding a Signature and another Gu.a_2; each c() call hands both to Signature.computeWith
 * and returns its result.
 */
package app.reflect;

class ProviderCallN2 implements Gu.a_2 {
   private final Signature owner;
   private final Gu.a_2 function;

   public ProviderCallN2(Signature owner, Gu.a_2 function) {
      this.owner = owner;
      this.function = function;
   }

   @Override
   public Object c() {
      return Signature.computeWith(owner, function);
   }
}
