/*
 * Gu.a_2 holding one Link; each c() call returns Link.computeAccessor on it.
 */
package app.reflect;

class ProviderCallQ2 implements Gu.a_2 {
   private final Link owner;

   public ProviderCallQ2(Link owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Link.computeAccessor(owner);
   }
}
