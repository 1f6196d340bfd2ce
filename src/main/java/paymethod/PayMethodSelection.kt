package paymethod

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import com.netease.huajia.core.model.pay.PayMethod
import pay.ui.SelectedPayMethod

object PayMethodLayoutDefaults {
    val contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
    val itemPadding = PaddingValues(horizontal = 16.dp, vertical = 12.dp)
}

/** The selection of [payMethod], paying with the bank card [bankCardId] where one is bound. */
fun createSelection(payMethod: PayMethod, bankCardId: String?): SelectedPayMethod? = SelectedPayMethod(payMethod, bankCardId)
