/*
 * Decides whether a remotely delivered configuration entry applies to this app install right now,
 * and carries the entry between Android components as a Parcelable. Moshi builds it from JSON, and
 * the pattern lists are compiled into regexes lazily on the first isActive call. isActive checks
 * the time window, version range, channel, sampling, server tag, hashed device id, build id and
 * hashed user id in that order, and returns false at the first check that fails. A null field
 * skips its check. writeToParcel and CREATOR must handle the fields in the same order.
 */
package com.netease.huajia.core.model.android_config

import android.os.Parcel
import android.os.Parcelable
import app.build.BuildId
import app.channel.ChannelName
import app.codec.toHexString
import app.device.DeviceInfo
import app.ext2.toIgnoreCaseRegexOrNull
import app.ext2.toRegexOrNull
import app.crypto3.Hasher
import app.repository2.LoginManager
import app.util2.AppUtils2
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlin.random.Random

@JsonClass(generateAdapter = true)
data class LifeSpanConfig(
    /*
    start_ms/end_ms时间线: 13位毫秒时间戳，可空
    start_ms: 从哪一刻开始生效
    end_ms: 从哪一刻之后失效

    v_min/v_max版本范围（正序），只有满足版本范围时才生效
    v_min: 从这个版本开始(含)有效
    v_max: 这个版本之后(不含)无效

    c支持渠道（白名单）正则匹配列表(不区分大小写)，可空
    u支持用户（白名单）加盐哈希后的正则匹配列表，可空
    d支持设备（白名单）加盐哈希后的正则匹配列表，可空
    s支持服务器（白名单）字符串精确匹配列表，需包含 "r"，可空
    build允许生效的编译标识正则列表，可空
    */
    @Json(name = "start_ms") val startsAtMillis: Long? = null,
    @Json(name = "end_ms") val expiresAtMillis: Long? = null,
    @Json(name = "v_min") val appVersionMin: Long? = null,
    @Json(name = "v_max") val appVersionMax: Long? = null,
    @Json(name = "c") val channelsSupported: List<String?>? = null,
    @Json(name = "u") val uidPatterns: List<String?>? = null,
    @Json(name = "d") val devIdPatterns: List<String>? = null,
    @Json(name = "s") val servers: List<String>? = null,
    @Json(name = "build") val buildIds: List<String>? = null,
    // 采样比例（[0, 1]），null 等价于 1.0
    @Json(name = "sample") val sampleRatio: Float? = null,
    // 用于uid/dev_id加盐的盐值
    @Json(name = "i") val salt: String? = null,
) : Parcelable {
    @Json(ignore = true)
    private val channelsCompiled: List<Regex>? by lazy {
        // Null or uncompilable entries are dropped. A non-null list that ends up empty makes
        // isActive reject the config, because the channel check treats an empty list as no match.
        channelsSupported?.mapNotNull { it?.toIgnoreCaseRegexOrNull() }
    }

    // uidPatterns 中的 null 项在 uidRegexCompiled 中保留为 null，用于匹配没有 uid 的情况；
    // 无法编译的正则表达式被跳过
    @Json(ignore = true)
    private val uidRegexCompiled: List<Regex?>? by lazy {
        // An empty pattern list becomes null, so the user check is skipped. A list whose patterns
        // all fail to compile becomes empty and is also skipped, at the takeIf in isActive.
        uidPatterns
            ?.takeIf { it.isNotEmpty() }
            ?.let { patterns ->
                val regexes = ArrayList<Regex?>(patterns.size)
                for (pattern in patterns) {
                    if (pattern == null) {
                        regexes.add(null)
                        continue
                    }
                    pattern.toRegexOrNull()?.let { regexes.add(it) }
                }
                regexes
            }
    }

    @Json(ignore = true)
    private val devIdRegexes: List<Regex>? by lazy {
        // When no pattern compiles this becomes null and the device check is skipped, unlike the
        // channel check, which rejects.
        devIdPatterns
            ?.mapNotNull { it.toRegexOrNull() }
            ?.takeIf { it.isNotEmpty() }
    }

    @Json(ignore = true)
    private val buildIdRegexes: List<Regex>? by lazy {
        buildIds
            ?.mapNotNull { it.toRegexOrNull() }
            ?.takeIf { it.isNotEmpty() }
    }

    private fun saltedHash(rawString: String): String? {
        return runCatching {
            // Hash input is the salt, a colon, then the id. For example, salt "a" and id "42" give
            // "a:42", and a null salt gives ":42". Any exception returns null, which the callers
            // treat as having no id.
            val data = (salt.orEmpty() + ":" + rawString).encodeToByteArray()
            Hasher.sha256(data).toHexString()
        }.getOrNull()
    }

    fun isActive(): Boolean {
        val nowMs = System.currentTimeMillis()
        // Both ends are inclusive, so a config whose end equals the current millisecond is still
        // active.
        startsAtMillis?.let { if (nowMs < it) return false }
        expiresAtMillis?.let { if (nowMs > it) return false }

        val versionCode = AppUtils2.getVersionCode()
        // Both version bounds are inclusive as written: with min 100 and max 200, versions 100 and
        // 200 both pass.
        appVersionMin?.let { if (versionCode < it) return false }
        appVersionMax?.let { if (versionCode > it) return false }

        channelsCompiled?.let { regexes ->
            val channelName = ChannelName.channel
            // containsMatchIn matches a substring unless the pattern is anchored, so "huawei"
            // accepts a channel named "Huawei_store".
            if (regexes.isEmpty() || !regexes.any { it.containsMatchIn(channelName) }) return false
        }

        // 采样配置
        sampleRatio?.let {
            // nextFloat falls in [0, 1). A ratio of 0.3 passes about 30% of calls, 0 never passes
            // and 1 always passes. The draw repeats on every call, so two calls can disagree.
            if (Random.nextFloat() >= it) {
                return false
            }
        }

        // servers 中需要包含 "r"
        servers?.let { ss ->
            if (ss.isEmpty() || !ss.any { it == "r" }) return false
        }

        // devIdRegexes: 设备盐值加密的正则表达式
        devIdRegexes?.let { regexes ->
            val selfDevId = DeviceInfo.getPrivacySafeDeviceId()
            // A missing device id or a failed hash rejects the config whenever device patterns are
            // present.
            val selfDevIdHash = selfDevId?.let(::saltedHash)
            if (selfDevIdHash == null
                || !regexes.any { re -> re.containsMatchIn(selfDevIdHash) }
            ) {
                return false
            }
        }

        // buildIdRegexes: buildId正则
        buildIdRegexes?.let { regexes ->
            val isValid = regexes.any { re -> re.containsMatchIn(BuildId.buildId) }
            if (!isValid) {
                return false
            }
        }

        // uidRegexes：用户 id 盐值加密的正则表达式
        uidRegexCompiled?.takeIf { it.isNotEmpty() }?.let { hashedPattens ->
            val masterUid = LoginManager.session?.user?.uid
            val masterUidHash = masterUid?.let(::saltedHash)
            // A null pattern matches only when there is no uid hash, for example when no one is
            // logged in. A non-null pattern needs a hash it matches. So [null] activates only for
            // sessions without a usable uid.
            val isValid = hashedPattens.any { re ->
                val reValid = re == null && masterUidHash == null
                reValid || (re != null && masterUidHash != null && re.containsMatchIn(masterUidHash))
            }
            if (!isValid) {
                return false
            }
        }

        // Reached only when every configured check has passed.
        return true
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each nullable number is preceded by an int flag (0 for absent, 1 for present) that
        // CREATOR reads before deciding whether to read the value.
        if (startsAtMillis == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(startsAtMillis)
        }

        if (expiresAtMillis == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(expiresAtMillis)
        }

        if (appVersionMin == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(appVersionMin)
        }

        if (appVersionMax == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeLong(appVersionMax)
        }

        // A null list is written as a marker that createStringArrayList turns back into null. Null
        // entries inside uidPatterns survive the round trip, so they keep their no-uid meaning.
        dest.writeStringList(channelsSupported)
        dest.writeStringList(uidPatterns)
        dest.writeStringList(devIdPatterns)
        dest.writeStringList(servers)
        dest.writeStringList(buildIds)

        if (sampleRatio == null) dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeFloat(sampleRatio)
        }

        dest.writeString(salt)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LifeSpanConfig> = object : Parcelable.Creator<LifeSpanConfig> {
            override fun createFromParcel(parcel: Parcel): LifeSpanConfig {
                // Reads must follow the write order exactly. Reordering either side shifts every
                // later field.
                return LifeSpanConfig(
                    startsAtMillis = if (parcel.readInt() == 0) null else parcel.readLong(),
                    expiresAtMillis = if (parcel.readInt() == 0) null else parcel.readLong(),
                    appVersionMin = if (parcel.readInt() == 0) null else parcel.readLong(),
                    appVersionMax = if (parcel.readInt() == 0) null else parcel.readLong(),
                    channelsSupported = parcel.createStringArrayList(),
                    uidPatterns = parcel.createStringArrayList(),
                    devIdPatterns = parcel.createStringArrayList(),
                    servers = parcel.createStringArrayList(),
                    buildIds = parcel.createStringArrayList(),
                    sampleRatio = if (parcel.readInt() == 0) null else parcel.readFloat(),
                    salt = parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<LifeSpanConfig?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/** Whether a config that may be missing is in force; a missing config is not. */
val LifeSpanConfig?.isActive: Boolean
    get() = this?.isActive() ?: false
