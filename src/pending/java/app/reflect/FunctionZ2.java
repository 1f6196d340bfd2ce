/*
 * Stateless Gu.l_2 that casts its argument to Part and returns Registry.keyOfPart of it.
 */
package app.reflect;

import model.Part;

class FunctionZ2 implements Gu.l_2 {
   public static final FunctionZ2 INSTANCE = new FunctionZ2();

   public FunctionZ2() {}

   @Override
   public Object a(Object value) {
      return Registry.keyOfPart((Part)value);
   }
}
