package cn.valririo.www.vo.ai

//识别框位置：左上角坐标及宽高
data class AiLocation(
    val x: Float,
    val y: Float,
    val width: Float,
    val height: Float,
)
