/*
 * Lets the user pick a display mode from a grid of 15 theme swatches and shows the current choice
 * in a header icon. The tapped grid position is stored directly as the display mode through
 * AllerelClient. updateThemeColor then reads the mode back and applies it as the icon's drawable
 * level. The icon is refreshed on every resume and after every tap, and the back button requests
 * page 9 as an inline screen.
 */
package app.connect;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;
import com.allerel.car.ui.AllerelActivity;
import app.allerel.client.AllerelClient;
import app.allerel.core.intent.IntentExtras;
import app.layout.LayoutComponent;

public class SettingsThemeFragment extends LayoutComponent implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    public GridView themeGrid;

    public ThemeAdapter themeAdapter;

    /**
     * Order matters: index i is drawn at grid position i, and that position is saved as the mode.
     * Reordering this array changes which mode each swatch selects.
     */
    public int[] themeColors = {
            R.drawable.ic_settings_theme_0,    //0
            R.drawable.ic_settings_theme_1,    //1
            R.drawable.ic_settings_theme_2,    //2
            R.drawable.ic_settings_theme_3,    //3
            R.drawable.ic_settings_theme_4,    //4
            R.drawable.ic_settings_theme_5,    //5
            R.drawable.ic_settings_theme_6,    //6
            R.drawable.ic_settings_theme_7,    //7
            R.drawable.ic_settings_theme_8,    //8
            R.drawable.ic_settings_theme_9,    //9
            R.drawable.ic_settings_theme_10,   //10
            R.drawable.ic_settings_theme_11,   //11
            R.drawable.ic_settings_theme_12,   //12
            R.drawable.ic_settings_theme_13,   //13
            R.drawable.ic_settings_theme_14};  //14
    public ImageView themeColorIcon;

    @Override
    public void onLayoutReady() {
        View returnButton = findView(R.id.iv_back);
        returnButton.setOnClickListener(this);

        themeGrid = (GridView) findView(R.id.grid_view);
        themeGrid.setOnItemClickListener(this);
        // The adapter is set while it still holds its default 15 zero entries. setColors then
        // swaps in the drawable array and notifyDataSetChanged redraws the grid.
        themeAdapter = new ThemeAdapter(getActivity());
        themeGrid.setAdapter(themeAdapter);
        themeAdapter.setColors(themeColors);
        themeColorIcon = (ImageView) findView(R.id.iv_theme_color);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings_theme;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateThemeColor();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            Intent intent = new Intent(getActivity(), AllerelActivity.class);
            intent.putExtra(IntentExtras.FRAGMENT_TYPE, 9);
            intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: tapping the fourth swatch gives position 3, which is saved as mode 3 before the
        // icon is refreshed.
        AllerelClient.getInstance().saveDisplayMode(position);
        updateThemeColor();
    }

    /**
     * Uses themeColorIcon, so onLayoutReady must have bound it first; otherwise this throws a
     * NullPointerException.
     */
    public final void updateThemeColor() {
        int level = AllerelClient.getInstance().loadDisplayMode();
        themeColorIcon.setImageLevel(level);
    }

    private class ThemeAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        /**
         * The default size of 15 matches the length of themeColors. setColors replaces this
         * reference, so the adapter then holds the fragment's own array.
         */
        public int[] colors = new int[15];

        public ThemeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setColors(int[] colors) {
            this.colors = colors;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count follows the array, giving one grid cell per drawable.
            return colors.length;
        }

        @Override
        public Object getItem(int position) {
            return colors[position];
        }

        @Override
        public long getItemId(int position) {
            // The position also serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new item view is inflated on every call instead of reusing convertView. The layout
            // id is first passed through AllerelApplication.getLayoutResId.
            convertView = inflater.inflate(AllerelApplication.getInstance()
                    .getLayoutResId(R.layout.grid_view_settings_theme_item), parent, false);
            ImageView themeColor = convertView.findViewById(R.id.iv_icon);
            themeColor.setImageResource(colors[position]);
            return convertView;
        }
    }
}
