/*
 * Gu.a_2 holding a Signature, an int index and a su.i_2; each c() call passes all three, in that
 * order, to Signature.computeAt without checking the index here.
 */
package app.reflect;

class ProviderCallQ3 implements Gu.a_2 {
   private final Signature owner;
   private final int index;
   private final su.i_2 lazy;

   public ProviderCallQ3(Signature owner, int index, su.i_2 lazy) {
      this.owner = owner;
      this.index = index;
      this.lazy = lazy;
   }

   @Override
   public Object c() {
      return Signature.computeAt(owner, index, lazy);
   }
}
