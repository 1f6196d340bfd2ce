/*
 * Lists payment channels, each with a string id and a numeric id, and maps every channel to the
 * site that provides it. isHuajia compares that site with DefaultSiteProvider's default site. Its
 * answer therefore depends on the running site, not on the channel alone. The companion looks a
 * channel up by its numeric id.
 */
package app.pay3

import app.build.Identifiable2
import sitetype.DefaultSiteProvider
import sitetype.SiteType

public enum class PayChannel(public override val id: String, public val intId: Int) : Identifiable2<String> {
  BALANCE_PAY(id = "hj_balance", intId = 1),
  WE_CHAT(id = "wxSDK", intId = 2),
  E_PAY_H5(id = "epayH5", intId = 3),
  E_PAY_BALANCE(id = "epay_balance", intId = 4),
  ALIPAY(id = "alipay", intId = 5),
  ANTOM(id = "antom", intId = 8),
  ALIPAY_CN_DM(id = "alipay_cn", intId = 9),
  ALIPAY_HK_DM(id = "alipay_hk", intId = 12);

  private val provider: SiteType
    get() {
			val site: SiteType = when (this) {
                E_PAY_H5, E_PAY_BALANCE, BALANCE_PAY, ALIPAY, WE_CHAT -> SiteType.HUAJIA
                ALIPAY_CN_DM, ANTOM, ALIPAY_HK_DM -> SiteType.DRAW_MARKET
			}
			return site
		}

  public val isHuajia: Boolean
    get() {
			return provider == DefaultSiteProvider.defaultSite
		}

  public companion object {
    /**
     * Scans in declaration order and returns the first match. A number that no channel has, such
     * as 6, returns null.
     */
    public fun findByIntId(intId: Int): PayChannel? {
			val iterator: Iterator<PayChannel> = entries.iterator()
			while (true) {
				if (iterator.hasNext()) {
					val next: PayChannel = iterator.next()
					if (next.intId == intId) {
						return next
					}
				} else {
					return null
				}
			}
		}
  }
}
