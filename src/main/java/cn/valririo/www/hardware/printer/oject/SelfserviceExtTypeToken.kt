package cn.valririo.www.hardware.printer.oject

import cn.valririo.www.vo.SelfserviceExtData
import json.TypeHolder

class SelfserviceExtTypeToken internal constructor() : TypeHolder<SelfserviceExtData>()
