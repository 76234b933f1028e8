/*
 * Robolectric tests of DualSharedPreferences over the app's SharedPreferences "prefs" and a
 * keys/prefs.xml file on external storage: writing, reading back, copying one side over the other
 * on open by stamp, and storage mounted after opening.
 */
package com.game.sdk.ta.utdid2.storage.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DualSharedPreferencesTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private SharedPreferences local() {
		return app.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	private StoredPreferences external() {
		File dir = new File(Environment.getExternalStorageDirectory(), "keys");
		dir.mkdirs();
		return new PreferencesFileStore(dir.getPath()).getPreferences("prefs", Context.MODE_PRIVATE);
	}

	private DualSharedPreferences open(boolean spareT2) {
		// The tests pair true with stamps kept under "t2" and false with stamps kept under "t".
		return new DualSharedPreferences(app, "keys", "prefs", false, spareT2);
	}

	@Test
	public void writeAndReadReachBothCopies() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DualSharedPreferences prefs = open(false);
		prefs.putString("id", "abc");
		assertTrue(prefs.commit());
		assertEquals("abc", local().getString("id", null));
		assertEquals("abc", external().getString("id", null));

		// With the local copy cleared, a new instance still finds the id in the external copy.
		local().edit().clear().commit();
		assertEquals("abc", open(false).getString("id"));
		// An empty local string does not hide the id from the instance already open.
		local().edit().putString("id", "").commit();
		assertEquals("abc", prefs.getString("id"));

		prefs.remove("id");
		assertTrue(prefs.commit());
		assertFalse(local().contains("id"));
		assertNull(external().getString("id", null));
	}

	/**
	 * Writes "local" and "external" under "id" on the two sides with the given stamps (0 for none;
	 * the external "t" is always its commit time), opens, and returns the local and external ids.
	 */
	private String syncOnOpen(String key, long localStamp, long externalStamp, boolean spareT2) {
		SharedPreferences.Editor localEditor = local().edit().clear().putString("id", "local");
		StoredPreferences.Editor externalEditor = external().edit().clear().putString("id", "external");
		// A stamp of 0 writes none; under "t" the external side still gets one, as its commit
		// stamps the current time.
		if (localStamp > 0) localEditor.putLong(key, localStamp);
		if (externalStamp > 0) externalEditor.putLong(key, externalStamp);
		localEditor.commit();
		assertTrue(externalEditor.commit());
		open(spareT2);
		return local().getString("id", null) + "|" + external().getString("id", null);
	}

	@Test
	public void syncOnOpenByTimestamp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Local t = 1 is older than the external commit time, so external wins; Long.MAX_VALUE is
		// newer, so local wins.
		assertEquals("external|external", syncOnOpen("t", 1, 0, false));
		assertEquals("local|local", syncOnOpen("t", Long.MAX_VALUE, 0, false));

		// Under "t2" the side with the smaller stamp is copied over (100 beats 200), and a side
		// with no t2 loses to one that has it.
		assertEquals("local|local", syncOnOpen("t2", 100, 200, true));
		assertEquals("external|external", syncOnOpen("t2", 200, 100, true));
		assertEquals("external|external", syncOnOpen("t2", 0, 100, true));
		assertEquals("local|local", syncOnOpen("t2", 100, 0, true));
	}

	@Test
	public void storageMountedLaterIsOpenedAtCommit() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		DualSharedPreferences prefs = open(false);
		prefs.putString("id", "abc");
		assertTrue(prefs.commit());
		assertEquals("abc", prefs.getString("id"));
		// With storage removed the commit succeeds on the local copy alone and the external file
		// holds no id.
		assertNull(external().getString("id", null));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A commit with nothing queued writes the held id once storage is mounted.
		assertTrue(prefs.commit());
		assertEquals("abc", external().getString("id", null));
	}
}
