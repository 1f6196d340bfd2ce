/*
 * Maps a project account type, or failing that a publish account type, onto a business type that
 * carries an id string.
 */
package app.tracking

import workflow.model.AccountType as ModelAccountType
import app.license.AccountType

/**
 * Two enums share the name AccountType, so the model one is imported under an alias.
 */
enum class BusinessType(val id: String) {
    PERSONAL_GENERAL("PERSONAL"),
    PERSONAL_BUSINESS("Per-COMMON"),
    COMPANY_BUSINESS("Ent-COMMON"),
    AGENCY("AGENCY");

    companion object {

        /**
         * Checks projectType first, and only BUSINESS or null falls through to
         * businessPublishType, where VIP or null yields null. For example, (null, COMPANY) returns
         * COMPANY_BUSINESS, and (VIP, anything) returns AGENCY.
         */
        fun fromAccountTypes(
            projectType: AccountType?,
            businessPublishType: ModelAccountType?,
        ): BusinessType? {
            return when (projectType) {
                AccountType.PERSONAL -> {
                    PERSONAL_GENERAL
                }

                AccountType.VIP -> {
                    AGENCY
                }

                // A null project type is treated like BUSINESS rather than returning null straight
                // away.
                AccountType.BUSINESS, null -> {
                    when (businessPublishType) {
                        ModelAccountType.PERSONAL -> {
                            PERSONAL_BUSINESS
                        }

                        ModelAccountType.COMPANY -> {
                            COMPANY_BUSINESS
                        }

                        ModelAccountType.AGENT -> {
                            AGENCY
                        }

                        ModelAccountType.VIP, null -> {
                            null
                        }
                    }
                }
            }
        }
    }
}
