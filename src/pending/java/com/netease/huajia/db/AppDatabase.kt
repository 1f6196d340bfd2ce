/*
 * Abstract Room database declaring five DAO accessors; an implementing subclass supplies each one,
 * and callers reach the tables through these methods.
 */
package com.netease.huajia.db

import androidx.room.RoomDatabase
import dao.ConfigDao
import dao.FollowDao
import dao.RecentMessageDao
import dao.StationFileDao
import dao.UserDetailDao

abstract class AppDatabase : RoomDatabase() {
    abstract fun stationFileDao(): StationFileDao
    abstract fun configDao(): ConfigDao
    abstract fun recentMessageDao(): RecentMessageDao
    abstract fun followDao(): FollowDao
    abstract fun userDetailDao(): UserDetailDao
}
