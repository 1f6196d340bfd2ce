/*
 * Watches incoming chat messages for rule keywords and publishes the falling-particle batches and
 * Lottie items it starts as StateFlows for a renderer to observe. setRules replaces the rule list
 * and hands it to AnimationResourceManager for preloading. triggerForMessage then takes the first
 * matching rule, picks one of its animations at random, and routes it to spawnParticles or
 * playSound, each of which appends one entry to its list. Entries stay until the consumer calls
 * removeBatch or removeSound with their id, or until clear empties both lists; clear keeps the
 * rules and the id counters.
 */
package com.netease.huajia.im_base.anim

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import kotlin.random.Random
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import lottie.anim.LottieAnimationItem

class AnimationManager {
    val maxParticles: Int = 5
    private val particleBatchesState = MutableStateFlow<List<FallingBatch>>(emptyList())
    val particleBatches = particleBatchesState.asStateFlow()
    private val soundsState = MutableStateFlow<List<LottieAnimationItem>>(emptyList())
    val sounds = soundsState.asStateFlow()

    private val rules = mutableListOf<AnimationTriggerRule>()
    /**
     * Batch, sound and particle counters are never reset, not even by clear, so a stale id passed
     * to removeBatch or removeSound cannot hit a newer entry.
     */
    private var nextBatchId = 0

    private var nextSoundId = 0
    private var nextParticleId = 0L

    fun clear() {
        particleBatchesState.value = emptyList()
        soundsState.value = emptyList()
    }

    /**
     * List order matters: triggerForMessage stops at the first rule that matches.
     */
    fun setRules(rules: List<AnimationTriggerRule>) {
        this.rules.clear()
        this.rules.addAll(rules)
        AnimationResourceManager.preloadResources(rules)
    }

    fun removeBatch(batchId: Int) {
        // update retries until its compare-and-set succeeds, so a removal cannot drop a batch
        // appended at the same moment; an unknown id leaves the list unchanged.
        particleBatchesState.update { old -> old.filterNot { it.id == batchId } }
    }

    fun removeSound(animationId: Int) {
        soundsState.update { old -> old.filterNot { it.id == animationId } }
    }

    /**
     * Returns true if an animation was started for the message.
     */
    fun triggerForMessage(message: IMMessage): Boolean {
        // Only text messages can trigger; every other message type returns false without scanning
        // the rules.
        if (message.msgType != MsgTypeEnum.text) {
            return false
        }

        val text = message.content

        // Matching is a case-insensitive substring test, so the keyword "HAPPY" matches "so happy
        // today". The first rule in list order wins, even when a later rule also matches.
        val matchedRule = rules.firstOrNull { rule ->
                    rule.keywords.any { keyword -> text.contains(keyword, ignoreCase = true) }
                } ?: return false

        // Returns early because random() throws NoSuchElementException on an empty list.
        if (matchedRule.animations.isEmpty()) {
            return false
        }

        val selectedAnimation = matchedRule.animations.random(Random)

        return when (selectedAnimation.type) {
            AnimationTriggerRule.AnimationType.FALLING -> {
                spawnParticles(selectedAnimation.resourceUrl)
                true
            }
            AnimationTriggerRule.AnimationType.LOTTIE -> {
                playSound(selectedAnimation.resourceUrl)
                true
            }
            // A type that came through JSON as null starts nothing and reports false.
            null -> false
        }
    }

    /**
     * Builds one batch stamped with System.nanoTime, so the renderer must measure elapsed time on
     * the same clock.
     */
    fun spawnParticles(
        iconUrl: String,
        particleCount: Int = 20,
        durationRange: LongRange = 2800L..3500L,
        scaleRange: ClosedFloatingPointRange<Float> = 0.8f..1.2f,
        totalSpawnDuration: Long = 5000L,
    ) {
        val now = System.nanoTime()
        val batchId = nextBatchId++

        val particles =
                List(particleCount) { index ->
                    // 计算每个粒子的延迟，均匀分布在 0 到 totalSpawnDuration 之间，确保它们依次飘落
                    val particleDelay =
                            if (particleCount > 1) {
                                // 简单地将延迟平均分配，例如用索引 / 总数 * 总时长
                                (index * totalSpawnDuration) / (particleCount - 1)
                            } else {
                                0L // 如果只有一个粒子，则无需延迟
                            }

                    // startX is a fraction in [0, 1) and scale is uniform over scaleRange. The
                    // duration bound is last + 1 so that 3500 is reachable. Rotation falls in
                    // [-60, 60) degrees, swing amplitude in [8, 23) px and swing frequency in
                    // [0.8, 1.8) Hz.
                    FallingBatch.FallingParticle(
                            id = nextParticleId++,
                            startX = Random.nextFloat(),
                            scale = Random.nextFloat() * (scaleRange.endInclusive - scaleRange.start) + scaleRange.start,
                            durationMs =
                                    Random.nextLong(
                                            durationRange.first,
                                            durationRange.last + 1
                                    ),
                            delayMs = particleDelay,
                            rotationDegrees = Random.nextFloat() * 120f - 60f,
                            swingAmplitudePx = Random.nextFloat() * 15f + 8f,
                            swingFrequencyHz = Random.nextFloat() * 1f + 0.8f
                    )
                }

        val batch =
                FallingBatch(
                        id = batchId,
                        iconUrl = iconUrl,
                        particles = particles,
                        startTimeNs = now
                )

        // Appends instead of replacing, so several batches can fall at once until each is removed.
        particleBatchesState.update { it + batch }
    }

    /**
     * triggerForMessage passes only the source, so triggered items never loop and have a null
     * durationMs.
     */
    fun playSound(source: String, loop: Boolean = false, durationMs: Long? = null) {
        val animation =
                LottieAnimationItem(
                        id = nextSoundId++,
                        lottieSource = source,
                        startTime = System.nanoTime(),
                        loop = loop,
                        durationMs = durationMs
                )
        soundsState.update { it + animation }
    }
}
