package workflow.model

import app.build.Identifiable2

enum class AccountType(private val code: Int) : Identifiable2<Int> {
    PERSONAL(1), //个人
    COMPANY(2), //公司
    AGENT(3), //经纪人
    VIP(4); //核心VIP

    /**
     * 是否为企业账号(公司, 经纪人, 核心VIP)
     */
    fun isEnterprise(): Boolean = this != PERSONAL

    override val id: Int get() = code
}
