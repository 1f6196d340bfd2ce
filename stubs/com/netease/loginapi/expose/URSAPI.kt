// Stand-in for the login SDK's API names (absent core); the app's callbacks receive it and read nothing of it.
package com.netease.loginapi.expose

enum class URSAPI
