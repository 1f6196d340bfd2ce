/*
 * Gu.a_2 holding one Parameter; each c() call returns Parameter.computeType on it, with no caching
 * here.
 */
package app.reflect;

class ProviderCallI implements Gu.a_2 {
   private final Parameter owner;

   public ProviderCallI(Parameter owner) {
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Parameter.computeType(owner);
   }
}
