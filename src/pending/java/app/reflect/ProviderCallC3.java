/*
 * Gu.a_2 holding one Registry; each c() call runs Registry.State.create on it and returns the
 * result.
 */
package app.reflect;

class ProviderCallC3 implements Gu.a_2 {
   private final Registry owner;

   public ProviderCallC3(Registry owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Registry.State.create(owner);
   }
}
