/*
 * Stateless Gu.l_2 that casts its argument to Class and returns ClassCaches.mapClass of it.
 */
package app.reflect;

class FunctionClassE implements Gu.l_2 {
   public static final FunctionClassE INSTANCE = new FunctionClassE();

   public FunctionClassE() {}

   @Override
   public Object a(Object value) {
      return ClassCaches.mapClass((Class)value);
   }
}
