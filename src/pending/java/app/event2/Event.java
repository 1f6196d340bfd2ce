/*
 * Value type pairing a payload with a priority and an optional code; both factories leave the code
 * null and differ only in the priority they set.
 */
package app.event2;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class Event<T> {
    public abstract Integer getCode();

    public abstract T getPayload();

    public abstract Priority getPriority();

    public static <T> Event<T> createDefault(T payload) {
        return new AutoValue_Event<>(null, payload, Priority.DEFAULT);
    }

    public static <T> Event<T> createVeryLow(T payload) {
        return new AutoValue_Event<>(null, payload, Priority.VERY_LOW);
    }
}
