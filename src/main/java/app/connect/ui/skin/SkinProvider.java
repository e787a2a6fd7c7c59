/*
 * Contract for a skin source that reports a version number and can be reset.
 */
package app.connect.ui.skin;

public interface SkinProvider extends SkinListener {

	public int getSkinVersion();

	public void reset();
}
