/*
 * Stateless Gu.l_2 that casts its argument to Class and returns ClassCaches.describeClass of it.
 */
package app.reflect;

class FunctionClassB implements Gu.l_2 {
   public static final FunctionClassB INSTANCE = new FunctionClassB();

   public FunctionClassB() {}

   @Override
   public Object a(Object value) {
      return ClassCaches.describeClass((Class)value);
   }
}
