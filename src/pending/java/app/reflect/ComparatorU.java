/*
 * Stateless Gu.p_2 that casts both arguments to Item and returns Registry.compareItems on them.
 */
package app.reflect;

import model.Item;

class ComparatorU implements Gu.p_2 {
   public static final ComparatorU INSTANCE = new ComparatorU();

   public ComparatorU() {}

   @Override
   public Object y(Object first, Object second) {
      return Registry.compareItems((Item)first, (Item)second);
   }
}
