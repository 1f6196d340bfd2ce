package app.publish.invitation

/**
 * 计算状态。
 */
enum class CalcStatus { IDLE, CALCULATING, SUCCESS, FAILED }
