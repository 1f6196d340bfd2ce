// Stand-in for the login SDK's marker of its public value types (absent core).
package com.netease.loginapi.expose

interface Reserved
