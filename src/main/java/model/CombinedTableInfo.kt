package model

import cn.valririo.www.vo.SdkRestaurantTable
import java.math.BigDecimal

/** One of the combined tables and how much of a line ordered for them it takes. */
class CombinedTableInfo(val table: SdkRestaurantTable, var productQty: BigDecimal)
