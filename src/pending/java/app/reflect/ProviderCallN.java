/*
 * Gu.a_2 holding a Container and a Container.Data; each c() call passes them, container first, to
 * Container.Data.create.
 */
package app.reflect;

class ProviderCallN implements Gu.a_2 {
   private final Container owner;
   private final Container.Data source;

   public ProviderCallN(Container owner, Container.Data source) {
      this.owner = owner;
      this.source = source;
   }

   @Override
   public Object c() {
      return Container.Data.create(owner, source);
   }
}
