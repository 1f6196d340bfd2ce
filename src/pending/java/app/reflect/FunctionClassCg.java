/*
 * Stateless Gu.l_2 that casts its argument to Class and returns ClassCaches.inspectClass of it.
 */
package app.reflect;

class FunctionClassCg implements Gu.l_2 {
   public static final FunctionClassCg INSTANCE = new FunctionClassCg();

   public FunctionClassCg() {}

   @Override
   public Object a(Object value) {
      return ClassCaches.inspectClass((Class)value);
   }
}
