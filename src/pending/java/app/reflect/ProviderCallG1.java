/*
 * Stateless Gu.a_2 with a shared INSTANCE; c() returns Owner.Data.computeDefault(), which takes no
 * arguments.
 */
package app.reflect;

class ProviderCallG1 implements Gu.a_2 {
   public static final ProviderCallG1 INSTANCE = new ProviderCallG1();

   public ProviderCallG1() {}

   @Override
   public Object c() {
      return Owner.Data.computeDefault();
   }
}
