/*
 * Stateless Gu.l_2 that casts its argument to Entry and returns Registry.keyOfEntry of it.
 */
package app.reflect;

import model.Entry;

class FunctionZ implements Gu.l_2 {
   public static final FunctionZ INSTANCE = new FunctionZ();

   public FunctionZ() {}

   @Override
   public Object a(Object value) {
      return Registry.keyOfEntry((Entry)value);
   }
}
