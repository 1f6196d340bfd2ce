package com.netease.huajia.home.chat

import coreui.CoreFragment

/**
 * The home screen's message tab (created by HomeNavigator.createChatListFragment). Its list comes
 * with the home part of the build.
 */
class ChatListFragment : CoreFragment()
