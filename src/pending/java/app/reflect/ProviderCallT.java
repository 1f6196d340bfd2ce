/*
 * Gu.a_2 holding a Scope and a name; each c() call returns Scope.findByName for that pair, with no
 * caching here.
 */
package app.reflect;

class ProviderCallT implements Gu.a_2 {
   private final Scope owner;
   private final String name;

   public ProviderCallT(Scope owner, String name) {
      this.owner = owner;
      this.name = name;
   }

   @Override
   public Object c() {
      return Scope.findByName(owner, name);
   }
}
