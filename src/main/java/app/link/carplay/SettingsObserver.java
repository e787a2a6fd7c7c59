/*
 * Watches a set of system settings, copies their values into fields, and passes night mode, the
 * audio switch and one-shot key codes on to the LinkManager. register must run first: it stores
 * the manager and registers this observer on each watched setting URI. Each notification re-reads
 * all the watched settings, compares each one with its cached field, and acts only on the ones
 * that changed. A setting that is missing reads as 0. The setters write status values into other
 * settings and signal observers of those keys.
 */
package app.link.carplay;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

public class SettingsObserver extends ContentObserver {

	public Context context;
	/**
	 * Starting at -1 rather than 0 means the first onChange always records and logs these two
	 * values, even when unset, and the night mode is pushed to the manager once. The fields that
	 * start at 0 stay quiet while their setting is unset.
	 */
	public int mReverseState = -1;
	public int mNightMode = -1;
	/**
	 * Last link-control value seen; it starts at 0, so an unset setting triggers nothing.
	 */
	public int keyCode;
	public int mAutoStartCarplayByBT = 0;
	public int mAutoBootCarplay = 0;
	public int mAutoBootAndroidAuto = 0;
	public int mEnableCarplayAudio = 0;
	public LinkManager manager;

	public SettingsObserver(Context context, Handler handler) {
		// The ContentObserver base posts onChange to this Handler, so the handler's thread decides
		// where the manager calls run.
		super(handler);
		this.context = context;
	}

	public void register(LinkManager linkManager) {
		// The manager is stored before any URI is registered, so a notification that arrives
		// during registration already finds it set.
		this.manager = linkManager;
		ContentResolver contentResolver = this.context.getContentResolver();
		// With notifyForDescendants false, only changes to these exact URIs are delivered.
		contentResolver.registerContentObserver(Settings.System.getUriFor("allowAutoStartCarplayByBT"), false, this);
		contentResolver.registerContentObserver(Settings.System.getUriFor("allerel_link_control"), false, this);
		contentResolver.registerContentObserver(Settings.System.getUriFor("allerel_reserve_state"), false, this);
		contentResolver.registerContentObserver(Settings.System.getUriFor("allerel_night_mode"), false, this);
		contentResolver.registerContentObserver(Settings.System.getUriFor("allowAutoBootCarplay"), false, this);
		contentResolver.registerContentObserver(Settings.System.getUriFor("allowAutoBootAndroidAuto"), false, this);
		contentResolver.registerContentObserver(Settings.System.getUriFor("enableCarplayAudio"), false, this);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		// Only the argument-free onChange is overridden, so the changed URI is unknown and every
		// setting is re-read on each call.
		int i = Settings.System.getInt(this.context.getContentResolver(), "allerel_link_control", 0);
		if (this.keyCode != i) {
			this.keyCode = i;
			// A non-zero value is a one-shot key code; reset the setting once handled.
			if (this.keyCode != 0) {
				handleKeycode(this.keyCode);
				// Resetting to 0 notifies this observer again. That pass reads 0, which differs
				// from the cached code, so keyCode returns to 0 without handling a key. For
				// example: keyCode 0, setting 256, key 256 handled, setting written 0, next pass
				// sets keyCode to 0, and a later 256 fires again.
				Settings.System.putInt(this.context.getContentResolver(), "allerel_link_control", 0);
			}
		}
		i = Settings.System.getInt(this.context.getContentResolver(), "allowAutoStartCarplayByBT", 0);
		if (this.mAutoStartCarplayByBT != i) {
			Log.d("SettingsObserver", "onChange: allowAutoStartCarplayByBT = " + i);
			this.mAutoStartCarplayByBT = i;
		}
		i = Settings.System.getInt(this.context.getContentResolver(), "allerel_reserve_state", 0);
		if (this.mReverseState != i) {
			Log.d("SettingsObserver", "onChange: mReverseState = " + i);
			this.mReverseState = i;
		}
		i = Settings.System.getInt(this.context.getContentResolver(), "allerel_night_mode", 0);
		if (this.mNightMode != i) {
			Log.d("SettingsObserver", "onChange: mNightMode = " + i);
			this.mNightMode = i;
			if (this.manager != null) {
				// Called only when the value changes and a manager is set, so the manager never
				// hears of an unchanged value.
				this.manager.setDayNightMode(this.mNightMode);
			}
		}
		i = Settings.System.getInt(this.context.getContentResolver(), "allowAutoBootCarplay", 0);
		if (this.mAutoBootCarplay != i) {
			Log.d("SettingsObserver", "onChange: mAutoBootCarplay = " + i);
			this.mAutoBootCarplay = i;
		}
		i = Settings.System.getInt(this.context.getContentResolver(), "allowAutoBootAndroidAuto", 0);
		if (this.mAutoBootAndroidAuto != i) {
			Log.d("SettingsObserver", "onChange: mAutoBootAndroidAuto = " + i);
			this.mAutoBootAndroidAuto = i;
		}
		i = Settings.System.getInt(this.context.getContentResolver(), "enableCarplayAudio", 0);
		if (this.mEnableCarplayAudio != i) {
			Log.d("SettingsObserver", "onChange: mEnableCarplayAudio = " + i);
			this.mEnableCarplayAudio = i;
			if (this.manager != null) {
				// The argument is true when the value is below 1: 0 or unset passes true, 1 passes
				// false.
				this.manager.enableCarplayAudio((this.mEnableCarplayAudio < 1));
			}
		}
	}

	// Forwards only the known key codes to the link manager.
	public final void handleKeycode(int keycode) {
		Log.d("SettingsObserver", "handleKeycode: keycode = " + keycode);

		// The accepted codes form the groups 256–261, 288–290, 336–340, 512–515 and 592–595. Any
		// other code is only logged.
		switch (keycode) {
			case 256:
			case 257:
			case 258:
			case 259:
			case 260:
			case 261:
			case 288:
			case 289:
			case 290:
			case 336:
			case 337:
			case 338:
			case 339:
			case 340:
			case 512:
			case 513:
			case 514:
			case 515:
			case 592:
			case 593:
			case 594:
			case 595:
				// Without a manager the key is dropped, but onChange still resets the setting.
				if (this.manager != null) {
					this.manager.sendMediaControlKey(keycode);
				}
				return;
			default:
				return;
		}
	}

	/**
	 * Reads the setting directly rather than the cached field, so the answer is current even
	 * before the first onChange. Any value below 1, including unset, counts as disabled; the two
	 * methods below follow the same rule.
	 */
	public boolean isAutoBootCarplayDisabled() {
		int i = Settings.System.getInt(this.context.getContentResolver(), "allowAutoBootCarplay", 0);
		if (i < 1) {
			return true;
		}
		return false;
	}

	public boolean isAutoBootAndroidAutoDisabled() {
		int i = Settings.System.getInt(this.context.getContentResolver(), "allowAutoBootAndroidAuto", 0);
		if (i < 1) {
			return true;
		}
		return false;
	}

	public boolean isCarplayAudioDisabled() {
		int i = Settings.System.getInt(this.context.getContentResolver(), "enableCarplayAudio", 0);
		if (i < 1) {
			return true;
		}
		return false;
	}

	/**
	 * The value is written and then its URI is signalled. None of the keys these setters write are
	 * registered in register, so they never re-enter onChange.
	 */
	public void setConnectMode(int connectMode) {
		Settings.System.putInt(this.context.getContentResolver(), "allerel_connect_mode", connectMode);
		this.context.getContentResolver().notifyChange(Settings.System.getUriFor("allerel_connect_mode"), null);
	}

	public void setConnectState(int connectState) {
		Settings.System.putInt(this.context.getContentResolver(), "allerel_connect_state", connectState);
		this.context.getContentResolver().notifyChange(Settings.System.getUriFor("allerel_connect_state"), null);
	}

	public void setRunningState(int runningState) {
		Settings.System.putInt(this.context.getContentResolver(), "allerel_running_state", runningState);
		this.context.getContentResolver().notifyChange(Settings.System.getUriFor("allerel_running_state"), null);
	}

	public void setMediaState(int mediaState) {
		Settings.System.putInt(this.context.getContentResolver(), "allerel_media_state", mediaState);
		this.context.getContentResolver().notifyChange(Settings.System.getUriFor("allerel_media_state"), null);
	}

	public void setRecorderState(int recorderState) {
		Settings.System.putInt(this.context.getContentResolver(), "allerel_recorder_state", recorderState);
		this.context.getContentResolver().notifyChange(Settings.System.getUriFor("allerel_recorder_state"), null);
	}

	public void setTelephoneState(int telephoneState) {
		// The only setter that logs its value.
		Log.d("SettingsObserver", "onTelephoneStateChanged: onTelephoneStateChanged = " + telephoneState);
		Settings.System.putInt(this.context.getContentResolver(), "allerel_telephone_state", telephoneState);
		this.context.getContentResolver().notifyChange(Settings.System.getUriFor("allerel_telephone_state"), null);
	}

	public void setNaviState(int naviState) {
		Settings.System.putInt(this.context.getContentResolver(), "allerel_navi_state", naviState);
		this.context.getContentResolver().notifyChange(Settings.System.getUriFor("allerel_navi_state"), null);
	}
}
