/*
 * Shared base for the connect screens: it turns the module bitmask from AllerelClient into a list
 * of link modes and a list of mirror modes, shows them in two ListViews inside a popup menu, and
 * keeps the two tab icons in step. Call order matters: onCreate builds the adapters and lists,
 * setupViews runs the subclass initViews and then bindLists, and onResume refreshes the theme
 * level and which tabs are visible. Each tab swaps between the popup icon and its chosen mode
 * icon, with the view tag recording which one is shown. Picking an entry starts AllerelActivity
 * with that mode id.
 */
package app.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import app.allerel.client.AllerelClient;
import app.allerel.core.intent.IntentExtras;
import app.connect.ui.skin.BaseFragment;
import app.connect.ui.skin.SkinManager;

import com.allerel.car.R;
import com.allerel.car.app.AllerelApplication;
import com.allerel.car.ui.AllerelActivity;

import java.util.ArrayList;

public abstract class BaseConnectFragment extends BaseFragment 
implements AdapterView.OnItemClickListener {

	public ImageView linkModeView;
	public ImageView mirrorModeView;
	public ImageView themeColorView;
	public LinearLayout modeMenu;
	
	public ListView linkModeList;
	public ListView mirrorModeList;

	// 0: both menus, 1: link menu only, 2: mirror menu only
	public int listMode = 0;
	/**
	 * Filled by buildModeLists with one entry per enabled module, in the fixed order of the checks
	 * there; the icon resolvers fall back to the last entry.
	 */
	public ArrayList<ModeItem> linkItems = new ArrayList<ModeItem>();
	public ArrayList<ModeItem> mirrorItems = new ArrayList<ModeItem>();
	public ModeAdapter linkAdapter;
	public ModeAdapter mirrorAdapter;
	
	/**
	 * Set by resolveLinkIcon and resolveMirrorIcon; they stay 0 while the matching list is empty,
	 * and the icon updates skip any value that is not positive.
	 */
	public int linkIconRes;
	public int mirrorIconRes;
	
	/*
	 * Fragment
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapters must exist before setupViews calls bindLists. The module set is read here,
		// once per fragment creation.
		linkAdapter = new ModeAdapter(getActivity());
		mirrorAdapter = new ModeAdapter(getActivity());
		buildModeLists();
	}
	
	public abstract void initViews();
	public abstract int getLayoutId();

	/*
	 * BaseFragment
	 */
	@Override
	public void setupViews() {
		// initViews must come first because bindLists dereferences the list views that subclasses
		// assign there.
		initViews();
		bindLists();
	}
	
	@Override
	public int getContentLayoutId() {
		// The subclass layout id is mapped through AllerelApplication.getLayoutResId before use.
		return AllerelApplication.getInstance().getLayoutResId(getLayoutId());
	}
	
	public final void bindLists() {
		linkModeList.setAdapter(linkAdapter);
		linkModeList.setOnItemClickListener(this);
		// setItems copies the contents, so later changes to linkItems reach the adapter only
		// through another setItems call.
		linkAdapter.setItems(linkItems);
		mirrorModeList.setAdapter(mirrorAdapter);
		mirrorModeList.setOnItemClickListener(this);
		mirrorAdapter.setItems(mirrorItems);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume; updateModeVisibility uses the listMode computed in onCreate.
		updateThemeLevel();
		updateModeVisibility();
	}
	
	/*
	 * ModeItem & List 
	 */
	private class ModeItem {
		/**
		 * modeId is compared with the connect type or display mode value and sent as FRAGMENT_TYPE
		 * on click; iconRes comes from SkinManager.getResourceId.
		 */
		public int modeId;
		public int iconRes;
		
		public ModeItem(int modeId, int iconRes) {
			this.modeId = modeId;
			this.iconRes = iconRes;
		}
	}
	
	private class ModeAdapter extends BaseAdapter {
		
		public ArrayList<ModeItem> items = new ArrayList<ModeItem>();
		public LayoutInflater inflater;
		
		public ModeAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}
		
		@SuppressWarnings("unchecked")
		public void setItems(ArrayList items) {
			// Clearing first makes a repeated call replace the rows rather than append them;
			// notifyDataSetChanged then redraws the list.
			this.items.clear();
			this.items.addAll(items);
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public ModeItem getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id, since entries carry no stable id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call without reusing convertView, and only its icon
			// is bound.
			int layoutId = AllerelApplication.getInstance().getLayoutResId(R.layout.list_view_home_menu_item);
			RelativeLayout view = (RelativeLayout) inflater.inflate(layoutId, parent, false);
			ImageView iv = view.findViewById(R.id.iv_icon);
			iv.setImageResource(items.get(position).iconRes);
			return view;
		}
		
	}

	/*
	 * UI
	 */
	public final void buildModeLists() {
		linkItems.clear();
		mirrorItems.clear();
		
		// each module bit enables one connect mode
		int modules = AllerelClient.getInstance().getValidModules();
		// Link bits are tested from 0x10 down to 1, giving the order 8, 7, 5, 3, 2; for example
		// modules 0x5 (bits 4 and 1) yields link entries [5, 2].
		if ((modules & 0x10) > 0) {
			linkItems.add(
					new ModeItem(8, 
					SkinManager.getInstance().getResourceId(R.drawable.home_tab_carlink_selector)));
		}
		if ((modules & 8) > 0) {
			linkItems.add(
					new ModeItem(7, 
					SkinManager.getInstance().getResourceId(R.drawable.home_tab_hicar_selector)));
		}
		if ((modules & 4) > 0) {
			linkItems.add(
					new ModeItem(5, 
					SkinManager.getInstance().getResourceId(R.drawable.home_tab_carlife_selector)));
		}
		if ((modules & 2) > 0) {
			linkItems.add(
					new ModeItem(3, 
					SkinManager.getInstance().getResourceId(R.drawable.home_tab_android_auto_selector)));
		}
		if ((modules & 1) > 0) {
			linkItems.add(
					new ModeItem(2, 
					SkinManager.getInstance().getResourceId(R.drawable.home_tab_carplay_selector)));
		}
		// Mirror bits map 0x20000 to 6, 0x40000 to 4 and 0x8000 to 1, in that order; modules
		// 0x48000 yields mirror entries [4, 1].
		if ((modules & 0x20000) > 0) {
			mirrorItems.add(
					new ModeItem(6, 
					SkinManager.getInstance().getResourceId(R.drawable.home_tab_dlna_selector)));
		}
		if ((modules & 0x40000) > 0) {
			mirrorItems.add(
					new ModeItem(4, 
					SkinManager.getInstance().getResourceId(R.drawable.home_tab_android_cast_selector)));
		}
		if ((modules & 0x8000) > 0) {
			mirrorItems.add(
					new ModeItem(1, 
					SkinManager.getInstance().getResourceId(R.drawable.home_tab_airplay_selector)));
		}

		// With modules 0x5 the link list is non-empty and the mirror list empty, so listMode
		// becomes 1 and the mirror tab is hidden. If both lists are empty, no branch matches and
		// listMode keeps its value, 0 on a new instance.
		if (linkItems.size() > 0 && mirrorItems.size() > 0) {
			listMode = 0;
		} else if (linkItems.size() > 0) {
			listMode = 1;
		} else if (mirrorItems.size() > 0) {
			listMode = 2;
		}
	}

	public final void updateThemeLevel() {
		// The loaded value becomes the drawable level, which picks the theme image shown.
		int level = AllerelClient.getInstance().loadDisplayMode();
		themeColorView.setImageLevel(level);
	}

	public final void updateModeVisibility() {
		// 1 hides the mirror tab, 2 hides the link tab, and any other value shows both.
		if (listMode == 1) {
			mirrorModeView.setVisibility(View.GONE);
		} else if (listMode == 2) {
			linkModeView.setVisibility(View.GONE);
		} else {
			mirrorModeView.setVisibility(View.VISIBLE);
			linkModeView.setVisibility(View.VISIBLE);
		}
	}
	
	public void updateLinkIcon() {
		// Both resolvers run so linkIconRes and mirrorIconRes are current, since the menu toggles
		// later restore the tabs from them.
		resolveLinkIcon();
		resolveMirrorIcon();
		
		int type = AllerelClient.getInstance().getConnectType();
		// A current connect type found in linkItems shows that entry's icon. A type missing from
		// the list, or type 0, falls back to linkIconRes, and while that is 0 the tab keeps its
		// current image.
		if (type != 0) {
			boolean find = false;
			for (ModeItem item : linkItems) {
				if (item.modeId == type) {
					find = true;
					linkModeView.setImageDrawable(SkinManager.getInstance().getDrawable(item.iconRes));
					break;
				}
			}
			if (!find && linkIconRes > 0) {
				linkModeView.setImageDrawable(SkinManager.getInstance().getDrawable(linkIconRes));
			}
		} else {
			if (linkIconRes > 0) {
				linkModeView.setImageDrawable(SkinManager.getInstance().getDrawable(linkIconRes));
			}
		}
	}

	public void updateMirrorIcon() {
		resolveLinkIcon();
		resolveMirrorIcon();
		
		// Same selection as updateLinkIcon, but keyed on the display mode value and mirrorItems.
		int type = AllerelClient.getInstance().getDisplayModeValue();
		if (type != 0) {
			boolean find = false;
			for (ModeItem item : mirrorItems) {
				if (item.modeId == type) {
					find = true;
					mirrorModeView.setImageDrawable(SkinManager.getInstance().getDrawable(item.iconRes));
					break;
				}
			}
			if (!find && mirrorIconRes > 0) {
				mirrorModeView.setImageDrawable(SkinManager.getInstance().getDrawable(mirrorIconRes));
			}
		} else {
			if (mirrorIconRes > 0) {
				mirrorModeView.setImageDrawable(SkinManager.getInstance().getDrawable(mirrorIconRes));
			}
		}
	}
	
	public final void resolveLinkIcon() {
		if (linkItems.size() <= 0) return;
		
		int type = AllerelClient.getInstance().getConnectType();
		// With no current type, the saved type decides. For example, link entries [8, 5] with
		// saved type 5 give mode 5's icon, while saved type 3 is not listed and gives the last
		// entry, also mode 5.
		if (type == 0) {
			type = AllerelClient.getInstance().getSavedConnectType();
		}
		boolean find = false;
		for (int i = 0; i < linkItems.size(); i++) {
			if (linkItems.get(i).modeId == type) {
				linkIconRes = linkItems.get(i).iconRes;
				find = true;
				break;
			}
		}
		if (!find) {
			linkIconRes = linkItems.get(linkItems.size() - 1).iconRes;
		}
	}

	public final void resolveMirrorIcon() {
		if (mirrorItems.size() <= 0) return;
		
		int type = AllerelClient.getInstance().getDisplayModeValue();
		// Also falls back to the saved connect type. With mirror entries [6, 4, 1], type 0 and
		// saved type 5, no entry matches, so mode 1's icon, the last entry, is used.
		if (type == 0) {
			type = AllerelClient.getInstance().getSavedConnectType();
		}
		boolean find = false;
		for (int i = 0; i < mirrorItems.size(); i++) {
			if (mirrorItems.get(i).modeId == type) {
				mirrorIconRes = mirrorItems.get(i).iconRes;
				find = true;
				break;
			}
		}
		if (!find) {
			mirrorIconRes = mirrorItems.get(mirrorItems.size() - 1).iconRes;
		}
	}

	public void openSettings() {
		Intent intent = new Intent(getActivity(), AllerelActivity.class);
		// Fragment type 9 goes on the same FRAGMENT_TYPE key that onItemClick fills with a mode
		// id.
		intent.putExtra(IntentExtras.FRAGMENT_TYPE, 9);
		intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
		getActivity().startActivity(intent);
	}

	public void openHelp(int connectType) {
		Intent intent = new Intent(getActivity(), AllerelActivity.class);
		intent.putExtra(IntentExtras.FRAGMENT_TYPE, 10);
		// Fragment type 10 plus the caller's connect type, so each subclass opens help for its own
		// mode.
		intent.putExtra(IntentExtras.EXTRA_RESULT_TYPE, connectType);
		intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
		getActivity().startActivity(intent);
	}

	/*
	 * Menu
	 */
	public void toggleLinkMenu() {
		// While the mirror tab is shown, the mirror list goes INVISIBLE and keeps its space in the
		// menu; when that tab is hidden, the list goes GONE.
		if (mirrorModeView.isShown()) {
			linkModeList.setVisibility(View.VISIBLE);
			mirrorModeList.setVisibility(View.INVISIBLE);
		} else {
			linkModeList.setVisibility(View.VISIBLE);
			mirrorModeList.setVisibility(View.GONE);
		}
		// A tag equal to the popup selector id means this menu is open, so the tap closes it and
		// restores linkIconRes. A null tag or a mode icon id opens the menu and switches the tab
		// to the popup icon.
		Object tag = linkModeView.getTag();
		if (tag != null && (Integer) tag ==  
				SkinManager.getInstance().getResourceId(R.drawable.home_tab_popup_selector)) {
			modeMenu.setVisibility(View.GONE);
			linkModeView.setImageDrawable(SkinManager.getInstance().getDrawable(linkIconRes));
			linkModeView.setTag(linkIconRes);
		} else {
			modeMenu.setVisibility(View.VISIBLE);
			linkModeView.setImageDrawable(SkinManager.getInstance().getDrawable(
					R.drawable.home_tab_popup_selector));
			linkModeView.setTag(SkinManager.getInstance().getResourceId(R.drawable.home_tab_popup_selector));
		}
		// If the mirror tab still shows the popup icon, it gets its mode icon back, so after this
		// call that tab no longer shows the popup icon.
		tag = mirrorModeView.getTag();
		if (tag != null && (Integer) tag == 
				SkinManager.getInstance().getResourceId(R.drawable.home_tab_popup_selector)) {
			mirrorModeView.setImageDrawable(SkinManager.getInstance().getDrawable(mirrorIconRes));
			mirrorModeView.setTag(mirrorIconRes);
		}
	}
	
	public void toggleMirrorMenu() {
		// Mirror counterpart of toggleLinkMenu, with the roles of the two tabs and lists swapped.
		if (linkModeView.isShown()) {
			linkModeList.setVisibility(View.INVISIBLE);
			mirrorModeList.setVisibility(View.VISIBLE);
		} else {
			linkModeList.setVisibility(View.GONE);
			mirrorModeList.setVisibility(View.VISIBLE);
		}
		Object tag = mirrorModeView.getTag();
		if (tag != null && (Integer) tag == 
				SkinManager.getInstance().getResourceId(R.drawable.home_tab_popup_selector)) {
			modeMenu.setVisibility(View.GONE);
			mirrorModeView.setImageDrawable(SkinManager.getInstance().getDrawable(mirrorIconRes));
			mirrorModeView.setTag(mirrorIconRes);
		} else {
			modeMenu.setVisibility(View.VISIBLE);
			mirrorModeView.setImageDrawable(SkinManager.getInstance().getDrawable(
					R.drawable.home_tab_popup_selector));
			mirrorModeView.setTag(SkinManager.getInstance().getResourceId(R.drawable.home_tab_popup_selector));
		}
		tag = linkModeView.getTag();
		if (tag != null && (Integer) tag ==  
				SkinManager.getInstance().getResourceId(R.drawable.home_tab_popup_selector)) {
			linkModeView.setImageDrawable(SkinManager.getInstance().getDrawable(linkIconRes));
			linkModeView.setTag(linkIconRes);
		}
	}

	/*
	 * OnItemClickListener
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) {
		int mode = 0;
		if (parent == linkModeList) {
			mode = linkAdapter.getItem(position).modeId;
			// Picking the mode that is already active first closes the menu; the activity is then
			// started for that mode as for any other pick.
			if (mode == AllerelClient.getInstance().getConnectType()) {
				toggleLinkMenu();
			}
		} else if (parent == mirrorModeList) {
			mode = mirrorAdapter.getItem(position).modeId;
			if (mode == AllerelClient.getInstance().getDisplayModeValue()) {
				toggleMirrorMenu();
			}
		}
		// mode stays 0 only for clicks from another list, because every modeId built in
		// buildModeLists is non-zero.
		if (mode != 0) {
			// Built on the application context but started through the fragment's own
			// startActivity.
			Intent intent = new Intent(AllerelApplication.getInstance(), AllerelActivity.class);
			intent.putExtra(IntentExtras.FRAGMENT_TYPE, mode);
			intent.putExtra(IntentExtras.INLINE_FLAG, IntentExtras.INLINE_VALUE);
			startActivity(intent);
		}
	}

}
