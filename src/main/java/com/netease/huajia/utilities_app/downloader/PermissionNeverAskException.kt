/*
 * An exception type with no message or cause of its own; only its class tells it apart.
 */
package com.netease.huajia.utilities_app.downloader

class PermissionNeverAskException : Exception() {
}
