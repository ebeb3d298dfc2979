/*
 * Task outcome, with a code and a message plus send_total and file_len as Long values.
 */
package cn.valririo.www.vo

data class WSYLTaskResult(
    val code: Int,
    val msg: String,
    val send_total: Long,
    val file_len: Long
)
