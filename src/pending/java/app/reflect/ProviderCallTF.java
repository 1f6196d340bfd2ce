/*
 * Gu.a_2 holding one Owner; each c() call returns Owner.createData on it.
 */
package app.reflect;

class ProviderCallTF implements Gu.a_2 {
   private final Owner owner;

   public ProviderCallTF(Owner owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Owner.createData(owner);
   }
}
