/*
 * Converts PayAccountsPayload to and from a JSON object whose ten snake_case keys are listed in
 * options. fromJson walks the object once and matches each key by its index in options. It hands
 * each value to a per-type adapter fetched from Moshi at construction, and builds the payload only
 * after endObject. toJson writes the same keys in the same order, so its output can be read back
 * by fromJson. Only max_card_count and bankcards are required; the other eight may be absent or
 * null.
 */
package com.netease.huajia.wallet.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress("unused")
class PayAccountsPayloadJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PayAccountsPayload>() {
    /**
     * Each name's position is its branch number in fromJson, so max_card_count is 0 and
     * can_bind_bankcard is 9; adding or moving a key means changing this list and the when
     * together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("max_card_count", "bankcards",
        "tob_pay_company", "alipay_guide", "bankcard_guide", "alipay_accounts",
        "realname_auth", "mht_realname_auth", "mht_realname_tips", "can_bind_bankcard")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "bankCardBindCountMax")

    private val bankCardsAdapter: JsonAdapter<List<BankCard>> = moshi.adapter(Types.newParameterizedType(List::class.java,
        BankCard::class.java), emptySet(), "bankCards")

    private val companyPaymentAccountAdapter: JsonAdapter<CompanyPaymentAccount> =
        moshi.adapter(CompanyPaymentAccount::class.java, emptySet(), "companyPaymentAccount")

    /**
     * One adapter serves both alipay_guide and bankcard_guide, since both decode to
     * BindPayMethodGuide; the alipayGuide label is only a field name Moshi may use in lookup
     * errors.
     */
    private val bindPayMethodGuideAdapter: JsonAdapter<BindPayMethodGuide> =
        moshi.adapter(BindPayMethodGuide::class.java, emptySet(), "alipayGuide")

    private val alipayAccountsAdapter: JsonAdapter<List<AlipayAccount>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AlipayAccount::class.java),
        emptySet(), "alipayAccounts")

    /**
     * Shared in the same way by realname_auth and mht_realname_auth.
     */
    private val realNameAuthInfoAdapter: JsonAdapter<RealNameAuthInfo> =
        moshi.adapter(RealNameAuthInfo::class.java, emptySet(), "authSuccessfulRealNameInfo")

    private val hmtRealNameTipsAdapter: JsonAdapter<PayAccountsPayload.HmtRealNameTips> =
        moshi.adapter(PayAccountsPayload.HmtRealNameTips::class.java,
        emptySet(), "hmtRealNameTips")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "canBindBankCard")

    @Suppress("DefaultLocale")
    override fun fromJson(reader: JsonReader): PayAccountsPayload {
        // Each holder stays null until its key is read, and a repeated key overwrites the earlier
        // value, so the last occurrence wins.
        var bankCardBindCountMax: Long? = null
        var bankCards: List<BankCard>? = null
        var companyPaymentAccount: CompanyPaymentAccount? = null
        var alipayGuide: BindPayMethodGuide? = null
        var bankGuide: BindPayMethodGuide? = null
        var alipayAccounts: List<AlipayAccount>? = null
        var authSuccessfulRealNameInfo: RealNameAuthInfo? = null
        var hmtRealNameAuth: RealNameAuthInfo? = null
        var hmtRealNameTips: PayAccountsPayload.HmtRealNameTips? = null
        var canBindBankCard: Boolean? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null for max_card_count fails here with the property name, JSON
                    // name and reader path, while a missing key is caught later by
                    // missingProperty.
                    bankCardBindCountMax = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "bankCardBindCountMax",
                        "max_card_count",
                        reader
                    )
                }
                1 -> {
                    bankCards = bankCardsAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "bankCards",
                        "bankcards",
                        reader
                    )
                }
                2 -> {
                    // Optional keys keep whatever the adapter returns, null included.
                    companyPaymentAccount = companyPaymentAccountAdapter.fromJson(reader)
                }
                3 -> {
                    alipayGuide = bindPayMethodGuideAdapter.fromJson(reader)
                }
                4 -> {
                    bankGuide = bindPayMethodGuideAdapter.fromJson(reader)
                }
                5 -> {
                    alipayAccounts = alipayAccountsAdapter.fromJson(reader)
                }
                6 -> {
                    authSuccessfulRealNameInfo = realNameAuthInfoAdapter.fromJson(reader)
                }
                7 -> {
                    hmtRealNameAuth = realNameAuthInfoAdapter.fromJson(reader)
                }
                8 -> {
                    hmtRealNameTips = hmtRealNameTipsAdapter.fromJson(reader)
                }
                9 -> {
                    canBindBankCard = booleanAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName returns -1 without consuming the name, so both the name and its
                    // whole value, nested objects included, must be skipped before the next
                    // hasNext.
                    reader.skipValue()
                }
            }
        }
        // The required checks below run only after the whole object is consumed, so for
        // {"bankcards": []} the error names bankCardBindCountMax even though bankcards was read.
        reader.endObject()
        return PayAccountsPayload(
            bankCardBindCountMax = bankCardBindCountMax ?: throw Util.missingProperty(
                "bankCardBindCountMax", "max_card_count", reader),
            bankCards = bankCards ?: throw Util.missingProperty(
                "bankCards", "bankcards", reader),
            companyPaymentAccount = companyPaymentAccount,
            alipayGuide = alipayGuide,
            bankGuide = bankGuide,
            alipayAccounts = alipayAccounts,
            authSuccessfulRealNameInfo = authSuccessfulRealNameInfo,
            hmtRealNameAuth = hmtRealNameAuth,
            hmtRealNameTips = hmtRealNameTips,
            canBindBankCard = canBindBankCard)
    }

    /**
     * Writes all ten keys on every call in options order; null optional properties are handed to
     * their adapters rather than skipped.
     */
    override fun toJson(writer: JsonWriter, value_: PayAccountsPayload?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("max_card_count")
        longAdapter.toJson(writer, value_.bankCardBindCountMax)
        writer.name("bankcards")
        bankCardsAdapter.toJson(writer, value_.bankCards)
        writer.name("tob_pay_company")
        companyPaymentAccountAdapter.toJson(writer, value_.companyPaymentAccount)
        writer.name("alipay_guide")
        bindPayMethodGuideAdapter.toJson(writer, value_.alipayGuide)
        writer.name("bankcard_guide")
        bindPayMethodGuideAdapter.toJson(writer, value_.bankGuide)
        writer.name("alipay_accounts")
        alipayAccountsAdapter.toJson(writer, value_.alipayAccounts)
        writer.name("realname_auth")
        realNameAuthInfoAdapter.toJson(writer, value_.authSuccessfulRealNameInfo)
        writer.name("mht_realname_auth")
        realNameAuthInfoAdapter.toJson(writer, value_.hmtRealNameAuth)
        writer.name("mht_realname_tips")
        hmtRealNameTipsAdapter.toJson(writer, value_.hmtRealNameTips)
        writer.name("can_bind_bankcard")
        booleanAdapter.toJson(writer, value_.canBindBankCard)
        writer.endObject()
    }

    /**
     * The capacity 40 is exactly the length of GeneratedJsonAdapter(PayAccountsPayload): 21 prefix
     * characters, 18 for the name and one closing parenthesis.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PayAccountsPayload").append(')')
    }
}
