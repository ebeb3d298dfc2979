package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.vo.SelfserviceExtData
import reflection.TypeHolder

class SelfserviceExtTypeToken internal constructor() : TypeHolder<SelfserviceExtData>()
