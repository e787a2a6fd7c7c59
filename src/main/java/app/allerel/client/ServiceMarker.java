/*
 * Declares no methods, so it serves only as a type tag.
 */
package app.allerel.client;

public interface ServiceMarker {
}
