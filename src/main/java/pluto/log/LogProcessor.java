/*
 * A marker type with no methods, handed to a parser through setExternalLogProcessor.
 */
package pluto.log;

public interface LogProcessor {
}
