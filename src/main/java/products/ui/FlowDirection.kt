/*
 * Four enum constants naming flow directions, with no behaviour.
 */
package products.ui

enum class FlowDirection { B2T_L2R, B2T_R2L, T2B_L2R, T2B_R2L }
