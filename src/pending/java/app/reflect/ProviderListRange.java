/*
 * Gu.a_2 holding a raw List and an int index; each c() call returns Resolver.elementAt for them,
 * with no bounds check made here.
 */
package app.reflect;

import java.util.List;

class ProviderListRange implements Gu.a_2 {
   private final List list;
   private final int index;

   public ProviderListRange(List list, int index) {
      this.list = list;
      this.index = index;
   }

   @Override
   public Object c() {
      return Resolver.elementAt(list, index);
   }
}
