package receipt;

import hf.a_2;
import if_.m_2;

final class InstanceFactory extends m_2 implements a_2 {
   public static final InstanceFactory INSTANCE = new InstanceFactory();

   InstanceFactory() {
      super(0);
   }

   @Override
   public final ReceiptPdfGenerator b() {
      return ReceiptPdfGenerator.Holder.INSTANCE.getInstance();
   }
}
