package projectdetail

/**
 * 用一个 Enum 类描述面版的模块
 */
enum class ProjectDetailSection {
    // 基础信息
    BASIC_INFO,
    // 需求方信息
    DEMANDER_INFO,
    // 项目简介
    DESCRIPTION,
    // 稿件要求
    ARTWORK_REQUIREMENTS,
    // 验收阶段
    ACCEPTANCE_STAGES
}
