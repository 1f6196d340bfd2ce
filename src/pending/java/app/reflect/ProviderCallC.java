/*
 * Gu.a_2 holding an Invocable and a Parameter; each c() call passes them, invocable first, to
 * Parameter.computeFrom.
 */
package app.reflect;

class ProviderCallC implements Gu.a_2 {
   private final Invocable owner;
   private final Parameter type;

   public ProviderCallC(Invocable owner, Parameter type) {
      this.owner = owner;
      this.type = type;
   }

   @Override
   public Object c() {
      return Parameter.computeFrom(owner, type);
   }
}
