/*
 * Gu.a_2 holding one Link; each c() call returns Link.computeDelegate on it.
 */
package app.reflect;

class ProviderCallO0 implements Gu.a_2 {
   private final Link owner;

   public ProviderCallO0(Link owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Link.computeDelegate(owner);
   }
}
