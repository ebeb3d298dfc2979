/*
 * Passes Gson the generic SelfserviceExtData type for deserialization.
 */
package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.vo.SelfserviceExtData
import com.google.gson.reflect.TypeToken

class SelfserviceExtTypeToken internal constructor() : TypeToken<SelfserviceExtData>()
