package cn.valririo.www.vo.ai

//一次识别的全部识别框
data class AiRespondData(
    val aiResults: List<AiDetectResult>?,
)
