/*
 * Reads the file once into a map; the getters serve that snapshot even after a commit, so reopen
 * the file to see new values. An Editor's commit rereads the file unless cleared, applies queued
 * changes in call order, stamps "t" and rewrites the whole file, keeping what other instances
 * wrote meanwhile.
 */
package com.game.sdk.ta.utdid2.storage.prefs;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One preferences file, in the XML map form of Android's own SharedPreferences files, as it was
 * when opened. Its Editor rewrites the file and stamps the commit time under "t".
 */
public class StoredPreferences {

	private final File file;
	private final Map<String, Object> values;

	StoredPreferences(File file) {
		this.file = file;
		this.values = read(file);
	}

	public long getLong(String key, long defValue) {
		// A key written with putInt holds an Integer, so reading it here throws ClassCastException
		// rather than giving defValue.
		Long value = (Long) values.get(key);
		return value != null ? value : defValue;
	}

	public String getString(String key, String defValue) {
		String value = (String) values.get(key);
		return value != null ? value : defValue;
	}

	public Map<String, ?> getAll() {
		return new HashMap<>(values);
	}

	public boolean containsTimestamp() {
		return values.containsKey("t");
	}

	public Editor edit() {
		return new Editor();
	}

	/**
	 * An unreadable file counts as empty, as does one that does not exist.
	 */
	private static Map<String, Object> read(File file) {
		Map<String, Object> values = new HashMap<>();
		if (!file.exists()) return values;
		try (InputStream in = new FileInputStream(file)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				// Depth 2 means a direct child of the root map element; deeper tags and tag names
				// outside the switch add nothing.
				if (event != XmlPullParser.START_TAG || parser.getDepth() != 2) continue;
				String name = parser.getAttributeValue(null, "name");
				String value = parser.getAttributeValue(null, "value");
				switch (parser.getName()) {
					// Strings are element text, as in <string name="id">abc</string>; the other
					// types use the value attribute, as in <long name="t" value="5"/>.
					case "string": values.put(name, parser.nextText()); break;
					case "int": values.put(name, Integer.valueOf(value)); break;
					case "long": values.put(name, Long.valueOf(value)); break;
					case "float": values.put(name, Float.valueOf(value)); break;
					case "boolean": values.put(name, Boolean.valueOf(value)); break;
				}
			}
		} catch (IOException | XmlPullParserException | RuntimeException e) {
			// Any failure drops the entries parsed so far, so a damaged file reads as empty and
			// the next commit writes it without them.
			return new HashMap<>();
		}
		return values;
	}

	private static boolean write(File file, Map<String, Object> values) {
		// Opening the stream empties the file first; a missing folder ends here as an IOException
		// and gives false.
		try (OutputStream out = new FileOutputStream(file)) {
			XmlSerializer serializer = Xml.newSerializer();
			serializer.setOutput(out, "UTF-8");
			serializer.startDocument("UTF-8", true);
			serializer.startTag(null, "map");
			for (Map.Entry<String, Object> entry : values.entrySet()) {
				Object value = entry.getValue();
				// Only the five put types arrive, so anything not among the first four is a
				// Boolean; commit leaves no null values.
				String type = value instanceof String ? "string" : value instanceof Integer ? "int"
						: value instanceof Long ? "long" : value instanceof Float ? "float" : "boolean";
				serializer.startTag(null, type);
				serializer.attribute(null, "name", entry.getKey());
				if (value instanceof String) serializer.text((String) value);
				else serializer.attribute(null, "value", value.toString());
				serializer.endTag(null, type);
			}
			serializer.endTag(null, "map");
			serializer.endDocument();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Collects changes, a null value marking a removal, and applies them to the file as it is at
	 * commit.
	 */
	public class Editor {

		/**
		 * A later call on the same key replaces the earlier one: putString("id", "a") then
		 * remove("id") removes id.
		 */
		private final Map<String, Object> changes = new LinkedHashMap<>();
		private boolean clear = false;

		public Editor clear() {
			clear = true;
			return this;
		}

		public Editor putString(String key, String value) {
			changes.put(key, value);
			return this;
		}

		public Editor putInt(String key, int value) {
			changes.put(key, value);
			return this;
		}

		public Editor putLong(String key, long value) {
			changes.put(key, value);
			return this;
		}

		public Editor putFloat(String key, float value) {
			changes.put(key, value);
			return this;
		}

		public Editor putBoolean(String key, boolean value) {
			changes.put(key, value);
			return this;
		}

		public Editor remove(String key) {
			changes.put(key, null);
			return this;
		}

		/**
		 * Clears first, then applies the puts and removes and stamps "t"; false when the file
		 * could not be written.
		 */
		public boolean commit() {
			// Clearing applies whenever clear() was called, even after the puts: clear() after
			// putString("id", "a") still leaves id = a.
			Map<String, Object> updated = clear ? new HashMap<>() : read(file);
			for (Map.Entry<String, Object> change : changes.entrySet()) {
				if (change.getValue() == null) updated.remove(change.getKey());
				else updated.put(change.getKey(), change.getValue());
			}
			// Overwrites any "t" the caller put, so putLong("t", 1) is stored as the commit time.
			updated.put("t", System.currentTimeMillis());
			clear = false;
			// Reset before writing, so a failed write still drops the changes and the next commit
			// starts fresh.
			changes.clear();
			return write(file, updated);
		}
	}
}
