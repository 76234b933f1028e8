/*
 * Keeps one preferences file in two places, the app's private SharedPreferences and a file store
 * in a named directory on external storage, and reconciles the two when constructed. The
 * constructor compares timestamps under 't' (or 't2' in secondary mode), copies the winning side
 * over the other and reopens the overwritten side. putString and remove lazily create editors for
 * both sides, and their edits take effect only at commit, which stamps 't', writes both sides and
 * reopens them. getString prefers a non-empty local value and falls back to the external one.
 */
package com.game.sdk.ta.utdid2.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.game.sdk.ta.utdid2.common.utils.StringUtils;

import java.io.File;
import java.util.Map;

public class DualSharedPreferences {

	private String prefsName = "";
	private String dirName = "";
	private boolean multiProcess = false;
	private boolean storageReadable = false;
	private boolean storageWritable = false;

	private SharedPreferences localPrefs = null;
	private StoredPreferences externalPrefs = null;
	private SharedPreferences.Editor localEditor = null;
	private StoredPreferences.Editor externalEditor = null;
	private Context mContext = null;
	private PreferencesFileStore externalStore = null;
	private boolean useSecondaryTimestamp = false;


	/**
	 * spareT2 switches reconciliation and stamping to the 't2' key. With a null context localPrefs
	 * stays null, t stays 0 and the external store is never opened.
	 */
	public DualSharedPreferences(Context context, String dirName, String prefsFileName, boolean append, boolean spareT2) {
		this.multiProcess = append;
		this.useSecondaryTimestamp = spareT2;
		this.prefsName = prefsFileName;
		this.dirName = dirName;
		this.mContext = context;
		String externalState = null;
		long t = 0L;
		if (this.mContext != null) {
			localPrefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
			// commit writes 't' with the current time in default mode, so this is the time of the
			// last local commit, or 0 if there was none.
			t = localPrefs.getLong("t", 0L);//sp['t']
		}
		try {
			externalState = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (StringUtils.isEmpty(externalState)) {
			// 获取外部状态可能失败，防止崩溃
			storageWritable = false;
			storageReadable = false;
		} else {
			// Mounted allows reading and writing, and mounted read-only allows reading only, so
			// prepareEditors will never create an external editor. Any other state disables
			// external storage.
			if (externalState.equals(Environment.MEDIA_MOUNTED)) {
				storageWritable = true;
				storageReadable = true;
			} else if (externalState.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
				storageReadable = true;
				storageWritable = false;
			} else {
				storageWritable = false;
				storageReadable = false;
			}
		}

		long externalT = 0L;
		// The external copy is used only when storage is readable, a context exists and dirName is
		// non-empty. Any exception while opening or copying is swallowed, leaving whatever state
		// had been reached.
		if ((storageReadable || storageWritable) && this.mContext != null) {
			if (!StringUtils.isEmpty(dirName)) {
				//open externalStore
				externalStore = openExternalStore(this.dirName);
				if (externalStore != null) {
					try {
						//open preference file in externalStore
						externalPrefs = externalStore.getPreferences(prefsFileName, Context.MODE_PRIVATE);
						//get 't'
						externalT = externalPrefs.getLong("t", 0L);
						//sync local preference file
						if (!useSecondaryTimestamp) {
							//copy local to external
							if (t > externalT) {
								// In default mode the larger 't' wins: local 500 against external
								// 300 overwrites the external copy, and the reverse case
								// overwrites the local one. On a tie local also overwrites
								// external. The target is reopened so that later reads see the
								// copied data.
								copyLocalToExternal(localPrefs, externalPrefs);
								externalPrefs = externalStore.getPreferences(prefsFileName, Context.MODE_PRIVATE);
							}
							//copy external to local
							else if (t < externalT) {
								copyExternalToLocal(externalPrefs, localPrefs);
								localPrefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
							} else if (t == externalT) {
								copyLocalToExternal(localPrefs, externalPrefs);
								externalPrefs = externalStore.getPreferences(prefsFileName, Context.MODE_PRIVATE);
							}
						} else {
							// compare by 't2' instead; the values are also used below
							t = localPrefs.getLong("t2", 0L);
							externalT = externalPrefs.getLong("t2", 0L);
							//copy local to external
							if (t < externalT && t > 0L) {
								// In 't2' mode the smaller non-zero value wins: local 100 against
								// external 200 copies local outward, and local 300 against
								// external 200 copies external inward. A zero on one side lets the
								// other side win.
								copyLocalToExternal(localPrefs, externalPrefs);
								externalPrefs = externalStore.getPreferences(prefsFileName, Context.MODE_PRIVATE);
							}
							//copy external to local
							else if (t > externalT && externalT > 0L) {
								copyExternalToLocal(externalPrefs, localPrefs);
								localPrefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
							} else if (t == 0L && externalT > 0L) {
								copyExternalToLocal(externalPrefs, localPrefs);
								localPrefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
							} else if (externalT == 0L && t > 0L) {
								copyLocalToExternal(localPrefs, externalPrefs);
								externalPrefs = externalStore.getPreferences(prefsFileName, Context.MODE_PRIVATE);
							} else if (t == externalT) {
								copyLocalToExternal(localPrefs, externalPrefs);
								externalPrefs = externalStore.getPreferences(prefsFileName, Context.MODE_PRIVATE);
							}
						}

					} catch (Exception e) {
					}
				}
			}
		}
		//init new prefsFile times
		if (t != externalT || (t == 0L && externalT == 0L)) {
			// Reached when the timestamps read before copying differ, or both are zero. In 't2'
			// mode only the both-zero case stamps, so a brand-new pair gets one shared 't2'. In
			// default mode 't2' is overwritten with the current time on both sides.
			long phoneTime = System.currentTimeMillis();
			if (useSecondaryTimestamp) {
				//only stamp 't2' while neither side has a timestamp yet
				if ((t == 0 && externalT == 0)) {
					if (localPrefs != null) {
						SharedPreferences.Editor localEditor = localPrefs.edit();
						localEditor.putLong("t2", phoneTime);
						localEditor.commit();
					}
					//external
					try {
						if (externalPrefs != null) {
							StoredPreferences.Editor externalEditor = externalPrefs.edit();
							externalEditor.putLong("t2", phoneTime);
							externalEditor.commit();
						}
					} catch (Exception e) {
					}
				}
			} else {
				//stamp 't2' on both sides
				if (localPrefs != null) {
					SharedPreferences.Editor localEditor = localPrefs.edit();
					localEditor.putLong("t2", phoneTime);
					localEditor.commit();
				}
				//external
				try {
					if (externalPrefs != null) {
						StoredPreferences.Editor externalEditor = externalPrefs.edit();
						externalEditor.putLong("t2", phoneTime);
						externalEditor.commit();
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Get or create a externalStore,
	 * @param dirName root dir
	 * @return externalStore
	 */
	private PreferencesFileStore openExternalStore(String dirName) {
		// The resulting store is also kept in externalStore, which commit later uses to reopen the
		// external file.
		File externalDir = this.getExternalDir(dirName);
		if (externalDir != null) {
			return this.externalStore = new PreferencesFileStore(externalDir.getAbsolutePath());
		} else {
			return null;
		}
	}

	/**
	 * Get or create root dir under the sdcard
	 * @param dirName   root dir
	 * @return File or null
	 */
	private File getExternalDir(String dirName) {
		File externalStorageDir = Environment.getExternalStorageDirectory();
		if (externalStorageDir != null) {
			// Path is the external storage root, a separator, then dirName.
			File externalDir = new File(String.format("%s%s%s", externalStorageDir.getAbsolutePath(), File.separator,
					dirName));
			// The File is returned whether or not mkdirs succeeds, so the store may be built on a
			// directory that does not exist.
			if (!externalDir.exists()) {
				externalDir.mkdirs();
			}
			return externalDir;
		} else {
			return null;
		}
	}

	/**
	 * copy local to external
	 * @param source local sharePreference
	 * @param target external sharePreference
	 */
	private void copyLocalToExternal(SharedPreferences source, StoredPreferences target) {
		// The target is cleared first, so keys absent from the source disappear. Only String,
		// Integer, Long, Float and Boolean values are carried over, and others such as string sets
		// are dropped. A commit exception is swallowed.
		if (source == null || target == null) return;
		StoredPreferences.Editor targetEditor = target.edit();
		if (targetEditor == null) return;
		targetEditor.clear();
		// copy between different types
		for (Map.Entry<String, ?> entry : source.getAll().entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof String) {
				targetEditor.putString(key, (String) value);
			} else if (value instanceof Integer) {
				targetEditor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				targetEditor.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				targetEditor.putFloat(key, (Float) value);
			} else if (value instanceof Boolean) {
				targetEditor.putBoolean(key, (Boolean) value);
			}
		}
		try {
			targetEditor.commit();
		} catch (Exception e) {
		}
	}

	/**
	 * copy external to local
	 * @param source external sharePreference
	 * @param target local sharePreference
	 */
	private void copyExternalToLocal(StoredPreferences source, SharedPreferences target) {
		// This applies the same clear-and-copy type mapping in the opposite direction, and the
		// boolean result of commit is ignored.
		if (source == null || target == null) return;
		SharedPreferences.Editor targetEditor = target.edit();
		if (targetEditor == null) return;
		targetEditor.clear();
		for (Map.Entry<String, ?> entry : source.getAll().entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			if (value instanceof String) {
				targetEditor.putString(key, (String) value);
			} else if (value instanceof Integer) {
				targetEditor.putInt(key, (Integer) value);
			} else if (value instanceof Long) {
				targetEditor.putLong(key, (Long) value);
			} else if (value instanceof Float) {
				targetEditor.putFloat(key, (Float) value);
			} else if (value instanceof Boolean) {
				targetEditor.putBoolean(key, (Boolean) value);
			}
		}
		targetEditor.commit();
	}

	/**
	 * Reports whether the external file holds a timestamp. When it does not, pending edits are
	 * committed, which stamps 't' in default mode and writes both sides. Returns false when no
	 * external file is open.
	 */
	private boolean syncExternal() {
		if (this.externalPrefs != null) {
			boolean containsT = this.externalPrefs.containsTimestamp();
			if (!containsT) {
				this.commit();
			}
			return containsT;
		} else {
			return false;
		}
	}

	/**
	 * Editors are created once and reused, so edits accumulate until commit. No external editor is
	 * made unless storage was writable at construction. The trailing syncExternal can itself
	 * trigger a commit.
	 */
	private void prepareEditors() {
		if (this.localEditor == null && this.localPrefs != null) {
			this.localEditor = this.localPrefs.edit();
		}
		if (this.storageWritable && this.externalEditor == null && this.externalPrefs != null) {
			this.externalEditor = this.externalPrefs.edit();
		}
        this.syncExternal();
	}

	public void putString(String key, String value) {
		// Empty keys and 't' are refused so callers cannot overwrite the reconciliation timestamp.
		if (StringUtils.isEmpty(key) || key.equals("t")) {
			return;
		}
		prepareEditors();
		if (this.localEditor != null) {
			this.localEditor.putString(key, value);
		}
		if (this.externalEditor != null) {
			this.externalEditor.putString(key, value);
		}
	}

	public void remove(String key) {
		if (StringUtils.isEmpty(key) || key.equals("t")) {
			return;
		}
		prepareEditors();
		if (this.localEditor != null) {
			this.localEditor.remove(key);
		}
		if (this.externalEditor != null) {
			this.externalEditor.remove(key);
		}
	}

	/**
	 * Returns true only if every commit that ran succeeded; a side without an editor counts as a
	 * success.
	 */
	public boolean commit() {
		boolean localSuccess = true;
		boolean externalSuccess = true;

		long currentTime = System.currentTimeMillis();
		if (this.localEditor != null) {
			// Stamping 't' here makes this local copy win the next construction-time comparison in
			// default mode.
			if (!this.useSecondaryTimestamp && this.localPrefs != null) this.localEditor.putLong("t", currentTime);
			localSuccess = this.localEditor.commit();
		}

		if (localPrefs != null && mContext != null) {
			// Reopens the local file so that later reads see the committed values.
			localPrefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}

		String state = null;
		try {
			state = Environment.getExternalStorageState();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!StringUtils.isEmpty(state)) {
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				// If storage has become mounted since construction, the store is opened and synced
				// here. Default mode copies local outward, which carries the edits just committed
				// locally, while 't2' mode copies external inward. The new editor is not committed
				// on this pass.
				if (externalPrefs == null) {
					//openExternalStore
					PreferencesFileStore root = openExternalStore(this.dirName);
					if (root != null) {
						externalPrefs = root.getPreferences(this.prefsName, Context.MODE_PRIVATE);
						//sync file
						if (!this.useSecondaryTimestamp) {
							//copy local to external
							copyLocalToExternal(localPrefs, externalPrefs);
						} else {
							//copy external to local
							copyExternalToLocal(externalPrefs, localPrefs);
						}
						externalEditor = externalPrefs.edit();
					}
				} else {
					// A commit exception marks the external side as failed instead of propagating.
					try {
						if (this.externalEditor != null) {
							externalSuccess = this.externalEditor.commit();
						}
					} catch (Exception e) {
						externalSuccess = false;
					}
				}
			}
			// reopen the external file to pick up what was just written
			if (state.equals(Environment.MEDIA_MOUNTED) ||
					(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && externalPrefs != null)) {
				try {
					if (this.externalStore != null) {
						this.externalPrefs = externalStore.getPreferences(this.prefsName, Context.MODE_PRIVATE);
					}
				} catch (Exception e) {
				}
			}
		}

		return localSuccess && externalSuccess;
	}

	/**
	 * syncExternal may commit pending edits before the read. An empty local value counts as
	 * missing, and a key absent from both sides yields "".
	 */
	public String getString(String key) {
		this.syncExternal();
		if (this.localPrefs != null) {
			String localVal = this.localPrefs.getString(key, "");
			if (!StringUtils.isEmpty(localVal)) return localVal;
		}
		if (this.externalPrefs != null) return this.externalPrefs.getString(key, "");
		return "";
	}
}
