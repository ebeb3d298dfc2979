package cn.valririo.www.vo.ai

//一个识别框及其商品候选
data class AiDetectResult(
    val location: AiLocation,
    val aiProducts: List<AiProduct>,
)
