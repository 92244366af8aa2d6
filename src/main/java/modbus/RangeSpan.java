package modbus;

/**
 * A run of neighbouring addresses, from start to end inclusive, for error messages.
 */
final class RangeSpan {
  /**
   * Both ends are inclusive, so a single address has start equal to end.
   */
  final int start;
  final int end;

  /**
   * @param owner the block the addresses belong to; not kept
   */
  RangeSpan(RegisterBlock owner, int start, int end) {
    this.start = start;
    this.end = end;
  }
}
