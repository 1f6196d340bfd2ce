/*
 * Raw Comparator whose compare hands the stored Gu.p_2 and both objects to Registry.compareWith.
 */
package app.reflect;

import java.util.Comparator;

class ComparatorAdapter implements Comparator {
   private final Gu.p_2 function;

   public ComparatorAdapter(Gu.p_2 function) {
      this.function = function;
   }

   @Override
   public int compare(Object first, Object second) {
      return Registry.compareWith(function, first, second);
   }
}
