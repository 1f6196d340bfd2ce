/*
 * Stateless Gu.l_2 that casts its argument to Class and returns ClassCaches.loadClass of it.
 */
package app.reflect;

class FunctionClassC implements Gu.l_2 {
   public static final FunctionClassC INSTANCE = new FunctionClassC();

   public FunctionClassC() {}

   @Override
   public Object a(Object value) {
      return ClassCaches.loadClass((Class)value);
   }
}
