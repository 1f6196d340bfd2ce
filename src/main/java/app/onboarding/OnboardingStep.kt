package app.onboarding

import app.build.Identifiable2

/** Onboarding steps that need an agreement signed; [id] is sent to the server as the target. */
enum class OnboardingStep(override val id: String) : Identifiable2<String> {
    STORE_ON_BOARDING("store_on_boarding"),
}
