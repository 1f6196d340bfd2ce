/*
 * Gu.a_2 holding one Scope; each c() call returns Scope.computeMembers on it.
 */
package app.reflect;

class ProviderCallF4 implements Gu.a_2 {
   private final Scope owner;

   public ProviderCallF4(Scope owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Scope.computeMembers(owner);
   }
}
