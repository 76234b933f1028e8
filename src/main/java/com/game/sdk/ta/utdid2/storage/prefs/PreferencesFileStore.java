package com.game.sdk.ta.utdid2.storage.prefs;

import java.io.File;

/**
 * A folder of preferences files, each kept as name.xml.
 */
public class PreferencesFileStore {

	private final File dir;

	public PreferencesFileStore(String dirPath) {
		this.dir = new File(dirPath);
	}

	/**
	 * Opens the named file as it is now, empty when it does not exist yet; the mode is only
	 * taken, as every file here is the app's own.
	 */
	public StoredPreferences getPreferences(String name, int mode) {
		return new StoredPreferences(new File(dir, name + ".xml"));
	}
}
