/*
 * Accepts files whose names end in ".skin", matched case-sensitively; the SkinManager argument is
 * ignored.
 */
package app.connect.ui.skin;

import java.io.File;
import java.io.FileFilter;

public class SkinFileFilter implements FileFilter {

	public SkinFileFilter(SkinManager skinManager) {
	}

	@Override
	public boolean accept(File file) {
		return file.getName().endsWith(".skin");
	}

}
