/*
 * Declares a public final class with no members and no behaviour.
 */
package app.modbus;

public final class EmptyPlaceholder
{
}
