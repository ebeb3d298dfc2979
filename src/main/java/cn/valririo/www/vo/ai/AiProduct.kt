package cn.valririo.www.vo.ai

//识别出的商品候选：类别（商品条码）及置信度（百分比）
data class AiProduct(
    var originalCategory: String = "",
    var category: String = "",
    var confidence: Float = 0f,
)
