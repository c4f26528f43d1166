/*
 * The kinds of error that ErrorReporter logs by name.
 */
package unnamed;

public enum ErrorType {
    AD_INVALIDATION
}
