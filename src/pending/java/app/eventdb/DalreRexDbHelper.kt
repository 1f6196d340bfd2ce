/*
 * Opens the event SQLite database under a name derived from the current process, so each process
 * of the app gets its own database file. The name, the process name and the single helper are each
 * computed once through lazy values in the companion, then cached for the life of the process.
 * getHelper builds the helper, and building it resolves the name through dbNameLazy. Table
 * creation uses EventStore's statements at schema version 1.
 */
package app.eventdb

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.util.Log
import app.logging2.AppContextHolder
import app.logging2.LogTagResolver
import app.dalrerex.core.DalreRexScope
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DalreRexDbHelper(context: Context) : SQLiteOpenHelper(
    context,
    loadDbName(),
    null,
    1
) {

    override fun onCreate(db: SQLiteDatabase) {
        // getCreateStatements already returns a list, so this is a list holding one list, and its
        // statements run in order: table first, then index.
        val createStatements = listOf(EventStore.getCreateStatements())
        createStatements.forEach { statements ->
            statements.forEach {
                db.execSQL(it)
            }
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    companion object {

        private fun loadDbName(): String = dbNameLazy.value

        private fun loadProcessName(): String = processNameLazy.value

        fun getHelper() = helperLazy.value

        // 为 null 时用默认规则取（进程名）
        var dbName: String? = null

        private val dbNameLazy = lazy {
            val context = AppContextHolder.instance.getAppContext()
            val packageName = context.packageName

            val name = dbName ?: loadProcessName()

            // Every occurrence of the package name is removed. A blank rest, as in the main
            // process whose name equals the package name, gives the bare base name. Any other rest
            // is MD5-hashed to 32 hex characters. For example, process com.example.app:push with
            // package com.example.app leaves :push, and its hash is appended after the underscore.
            val finalDbName = name
                // 去掉包名部分
                .replace(packageName, "")
                .ifBlank { null }?.let {
                    // MD5
                    MessageDigest.getInstance("MD5").digest(it.toByteArray()).joinToString("") {
                        String.format("%02x", it.toInt() and 0xFF)
                    }
                }?.let {
                    // 拼到固定前缀之后
                    ("com.netease.ps.dalrerex_$it")
                } ?: ("com.netease.ps.dalrerex")

            if (LogTagResolver.instance.getLogLevel() <= Log.DEBUG) {
                // Captured on the calling thread before the launch, so the caller's frames are
                // still present when they are resolved on the background coroutine.
                val stackTrace = Thread.currentThread().stackTrace
                DalreRexScope.scope.launch(Dispatchers.b()) {
                    val (tag, prefix) = LogTagResolver.instance.resolveCaller(stackTrace)
                    Log.d(
                        tag,
                        "$prefix: ${"Using db name of $finalDbName, version 1"}"
                    )
                }
            }

            finalDbName
        }

        private val processNameLazy = lazy {
            // 兼容各版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else {
                val context = AppContextHolder.instance.getAppContext()
                val mainProcessName = context.packageName
                val activityManager =
                    context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
                val myPid = android.os.Process.myPid()
                // Below API 28, the running process whose pid matches this one supplies the name.
                // If none matches or the service is unavailable, the package name is used.
                activityManager?.runningAppProcesses?.firstOrNull {
                    it.pid == myPid
                }?.processName ?: mainProcessName
            }
        }

        private val helperLazy = lazy {
            DalreRexDbHelper(AppContextHolder.instance.getAppContext())
        }
    }
}
