/*
 * Gu.a_2 holding one Node; each c() call returns Resolver.resolve on it, with no caching here.
 */
package app.reflect;

import model.Node;

class ProviderCallW implements Gu.a_2 {
   private final Node source;

   public ProviderCallW(Node source) {
      this.source = source;
   }

   @Override
   public Object c() {
      return Resolver.resolve(source);
   }
}
