package pacman;

/**
 * One entry of the log queue: its text, message type, row id and (for mirrored actions) stored
 * bytes.
 */
class Customize {
    String data;
    final String messageType;
    long id;
    byte[] rawData;

    Customize(String data, String messageType) {
        this(data, messageType, -1, null);
    }

    Customize(String data, String messageType, long id, byte[] rawData) {
        this.data = data;
        this.messageType = messageType;
        this.id = id;
        this.rawData = rawData;
    }
}
