/*
 * Stateless Gu.p_2 that casts its two arguments to Decoder and Message, then returns Owner.decode
 * of the pair.
 */
package app.reflect;

import decoding.Decoder;
import com.netease.huajia.im_sys.model.Message;

class ComparatorZ implements Gu.p_2 {
   public static final ComparatorZ INSTANCE = new ComparatorZ();

   public ComparatorZ() {}

   @Override
   public Object y(Object first, Object second) {
      return Owner.decode((Decoder)first, (Message)second);
   }
}
