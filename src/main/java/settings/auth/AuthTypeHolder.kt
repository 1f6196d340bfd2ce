/*
 * Wraps one private, mutable CreatorType that starts out null.
 */
package settings.auth

import app.status2.CreatorType

class AuthTypeHolder(
    private var authType: CreatorType? = null,
)
