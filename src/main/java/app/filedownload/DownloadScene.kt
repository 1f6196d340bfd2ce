package app.filedownload

/** Where a download of order files starts from. */
enum class DownloadScene { PROJECT_ORDER_DETAIL }
