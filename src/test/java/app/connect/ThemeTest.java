/*
 * Opens screen type 9, picks the swatch at position 11 of the 15 offered, and expects that level
 * on the swatch image there and on screen type 3.
 */
package app.connect;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ImageView;

import com.allerel.car.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest extends Screens {

    @Test
    public void pickedSwatchIsSavedAndShownOnTheConnectScreens() {
        open(9);
        click(R.id.rl_theme_color_full);
        GridView grid = (GridView) view(R.id.grid_view);
        assertEquals(15, grid.getAdapter().getCount());
        // Position 11 is passed as both position and id; the drawable's level then reads 11.
        grid.performItemClick(grid.getAdapter().getView(11, null, grid), 11, 11);
        assertEquals(11, ((ImageView) view(R.id.iv_theme_color)).getDrawable().getLevel());
        open(3);
        assertEquals(11, ((ImageView) view(R.id.iv_theme_color)).getDrawable().getLevel());
    }
}
