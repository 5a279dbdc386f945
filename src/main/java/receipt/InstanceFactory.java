/*
 * Zero-arity Kotlin function used as the lazy initializer for the receipt generator, returning the
 * instance held by ReceiptPdfGenerator.Holder.
 */
package receipt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class InstanceFactory extends Lambda implements Function0 {
   public static final InstanceFactory INSTANCE = new InstanceFactory();

   InstanceFactory() {
      super(0);
   }

   @Override
   public final ReceiptPdfGenerator invoke() {
      return ReceiptPdfGenerator.Holder.INSTANCE.getInstance();
   }
}
