/*
 * Immutable Event holding an optional code and a required payload and priority, with equals,
 * hashCode and toString based on those three values.
 */
package app.event2;

final class AutoValue_Event<T> extends Event<T> {

  private final Integer code;
  private final T payload;
  private final Priority priority;

  AutoValue_Event(
      Integer code,
      T payload,
      Priority priority) {
    this.code = code;
    // Payload and priority are checked here, so equals and hashCode can call them without null
    // tests; only code may be null.
    if (payload == null) {
      throw new NullPointerException("Null payload");
    }
    this.payload = payload;
    if (priority == null) {
      throw new NullPointerException("Null priority");
    }
    this.priority = priority;
  }

  @Override
  public Integer getCode() {
    return code;
  }

  @Override
  public T getPayload() {
    return payload;
  }

  @Override
  public Priority getPriority() {
    return priority;
  }

  @Override
  public String toString() {
    return "Event{"
        + "code=" + code + ", "
        + "payload=" + payload + ", "
        + "priority=" + priority
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any Event, not just this class, and compares through its getters, so another Event
    // subclass holding the same values counts as equal.
    if (o instanceof Event) {
      Event<?> that = (Event<?>) o;
      return ((this.code == null) ? (that.getCode() == null) : this.code.equals(that.getCode()))
           && this.payload.equals(that.getPayload())
           && this.priority.equals(that.getPriority());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is mixed in by multiplying by 1000003 and then XORing in its hash, with int
    // overflow wrapping; a null code adds 0, so with code null the value after the first two steps
    // is 1000003.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (code == null) ? 0 : code.hashCode();
    h$ *= 1000003;
    h$ ^= payload.hashCode();
    h$ *= 1000003;
    h$ ^= priority.hashCode();
    return h$;
  }

}
