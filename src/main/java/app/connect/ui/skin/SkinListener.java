/*
 * A marker interface with no methods, extended by SkinProvider.
 */
package app.connect.ui.skin;

public interface SkinListener {
}
