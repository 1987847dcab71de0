/*
 * Immutable holder behind ErrorHolder.create, with equality and hashing based on both fields.
 */
package io.crash.air.utils;

final class AutoValue_ErrorHolder<T> extends ErrorHolder<T> {
  private final T getValue;
  private final Exception getError;

  AutoValue_ErrorHolder(
      T getValue,
      Exception getError) {
    this.getValue = getValue;
    this.getError = getError;
  }

  @Override
  public T getValue() {
    return getValue;
  }

  @Override
  public Exception getError() {
    return getError;
  }

  @Override
  public String toString() {
    return "ErrorHolder{"
        + "getValue=" + getValue + ", "
        + "getError=" + getError
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ErrorHolder) {
      ErrorHolder<?> that = (ErrorHolder<?>) o;
      // Compares through the other object's getters, so it matches any ErrorHolder subclass; two
      // nulls count as equal.
      return (this.getValue == null ? that.getValue() == null : this.getValue.equals(that.getValue()))
          && (this.getError == null ? that.getError() == null : this.getError.equals(that.getError()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Multiplies and xors over both fields with int overflow; when both fields are null the result
    // is 1000003 squared wrapped to int, -721379959.
    int h = 1;
    h *= 1000003;
    h ^= (getValue == null) ? 0 : getValue.hashCode();
    h *= 1000003;
    h ^= (getError == null) ? 0 : getError.hashCode();
    return h;
  }
}
