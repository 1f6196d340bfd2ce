/*
 * Gu.a_2 holding an Element, an Owner.Data and an Owner; each c() call passes all three, in that
 * order, to Owner.Data.computeElement and returns its result.
 */
package app.reflect;

import elements.Element;

class ProviderCallF3 implements Gu.a_2 {
   private final Element source;
   private final Owner.Data type;
   private final Owner owner;

   public ProviderCallF3(Element source, Owner.Data type, Owner owner) {
      this.source = source;
      this.type = type;
      this.owner = owner;
   }

   @Override
   public Object c() {
      return Owner.Data.computeElement(source, type, owner);
   }
}
