package fcount

/** Supplies the device's Android ID to the event uploader in place of reading it from the system. */
interface DeviceSink {
    val androidId: String
}
