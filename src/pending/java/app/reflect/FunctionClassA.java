/*
 * Stateless Gu.l_2 that casts its argument to Class and returns ClassCaches.wrapClass of it.
 */
package app.reflect;

class FunctionClassA implements Gu.l_2 {
   public static final FunctionClassA INSTANCE = new FunctionClassA();

   public FunctionClassA() {}

   @Override
   public Object a(Object value) {
      return ClassCaches.wrapClass((Class)value);
   }
}
