package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Two stores. The data store holds values, and each index record holds the decimal data id
 * followed by the key bytes.
 */
public class RmsStore {
	public static RecordStore dataStore = null;
	public static String storeName = "store";

	public static RecordStore indexStore = null;
	public static String indexName = "indexDB";

	public static String emptyMarker = "EMPTY";

	public static long lastRecordId = 0;
	public static String prefix = "";

	public static long lastTimestamp = 0;

	public static synchronized byte[] read(String key) {
		// Returns the bytes of emptyMarker when the key is absent or an exception occurs.
		byte[] value = emptyMarker.getBytes();
		try {
			dataStore = RecordStore.openRecordStore(storeName, true);
			int recordId = findId(key);
			if (recordId != -1) {
				value = dataStore.getRecord(recordId);
			}
			dataStore.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("RMSError: " + ex.toString());
		}
		return value;
	}

	public static synchronized boolean write(String key, byte[] value) {
		try {
			dataStore = RecordStore.openRecordStore(storeName, true);
			int recordId = findId(key);
			// findId returns -1 when the key is not found, and RMS record ids start at 1, so a
			// value above 0 means found.
			if (recordId > 0) {
				// Record found, replace existing value
				dataStore.setRecord(recordId, value, 0, value.length);
			} else {
				// Record not found, store new value and index
				int newId = dataStore.addRecord(value, 0, value.length);
				String idString = Integer.toString(newId);
				// For id 12 and key "song", the index record reads "12song".
				byte[] record = concat(idString.getBytes(), key.getBytes());

				indexStore = RecordStore.openRecordStore(indexName, true);
				indexStore.addRecord(record, 0, record.length);
				indexStore.closeRecordStore();
			}
			dataStore.closeRecordStore();
			return true;
		} catch (Exception ex) {
			System.out.println("RMSError: " + ex.toString());
		}
		return false;
	}

	public static synchronized void delete(String key) {
		try {
			dataStore = RecordStore.openRecordStore(storeName, true);
			int recordId = findId(key);
			if (recordId > 0) {
				// Record found, delete it
				dataStore.deleteRecord(recordId);

				// Also delete the record from the store index
				indexStore = RecordStore.openRecordStore(indexName, true);
				RecordEnumeration filteredRecordEnumeration = indexStore.enumerateRecords(null, null, false);
				while (filteredRecordEnumeration.hasNextElement()) {
					// See if this index record matches match key, then delete it
					int indexRecordId = filteredRecordEnumeration.nextRecordId();
					byte[] indexRecord = indexStore.getRecord(indexRecordId);
					String filename = new String(indexRecord);
					// Deletes only this key's own index record: its data id followed by the key.
					if (filename.equals(recordId + key)) {
						indexStore.deleteRecord(indexRecordId);
					}
				}
				filteredRecordEnumeration.destroy();
				indexStore.closeRecordStore();
			}
			dataStore.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("RMSError: " + ex.toString());
		}
	}

	// Find the dataStore id for a key
	private static synchronized int findId(String key) { 
		int matchedId = -1;
		try {
			indexStore = RecordStore.openRecordStore(indexName, true);
			// Use record enumerator to search through index store
			RecordEnumeration filteredRecordEnumeration = indexStore.enumerateRecords(null, null, false);
			// Enumerate through all records
			while (filteredRecordEnumeration.hasNextElement()) {
				byte[] indexRecord = filteredRecordEnumeration.nextRecord();
				String filename = new String(indexRecord);

				// The id is the leading digits and the rest must be the whole key, so "12song"
				// with key "song" gives 12, and "13song2" does not match.
				int nameIdx = 0;
				while (nameIdx < filename.length() && Character.isDigit(filename.charAt(nameIdx))) nameIdx++;
				if (filename.substring(nameIdx).equals(key)) {
					matchedId = Integer.parseInt(filename.substring(0, nameIdx));
				}
			}
			filteredRecordEnumeration.destroy();
			indexStore.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("RMSError: " + ex.toString());
		}
		return matchedId;
	}

	public static synchronized String[] listKeys(String filter) { //Index file
		String[] keys = null;
		try {
			// Open the index store
			indexStore = RecordStore.openRecordStore(indexName, true);

			RecordEnumeration recordEnum = indexStore.enumerateRecords(null, null, false);
			// Sized for every index record, but filled only with matches, in order from slot 0.
			String[] retVal = new String[indexStore.getNumRecords()];

			// Enumerate records and add entries containing filter term
			int counter = 0;
			while (recordEnum.hasNextElement()) {
				byte[] indexRecord = recordEnum.nextRecord();
				String filename = new String(indexRecord);
				if (filename.indexOf(filter) != -1) {
					int idEndPos = 0;
					char[] chunkarray = filename.toCharArray();
					// The id ends at the first non-digit, and setting i to 9999999 exits the loop.
					// "12song" becomes "song".
					for (int i = 0; i < chunkarray.length; i++) {
						if (chunkarray[i] < '0' || chunkarray[i] > '9') {
							idEndPos = i;
							i = 9999999;
						}
					}
					filename = filename.substring(idEndPos);
					retVal[counter] = filename;
					counter++;
				}
			}

			// No match yields {"EMPTY"}, while an exception yields null.
			if (counter == 0) {
				keys = new String[1];
				keys[0] = emptyMarker;
			} else {
				// remove null values
				int nonNulls = 0;
				for (int i = 0; i < retVal.length; i++) {
					if (retVal[i] != null) nonNulls++;
				}
				keys = new String[nonNulls];
				// Matches occupy the first slots of retVal, so copying the first nonNulls entries
				// keeps them all.
				for (int i = 0; i < keys.length; i++) {
					if (retVal[i] != null) keys[i] = retVal[i];
				}
			}
			recordEnum.destroy();
			indexStore.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("RMSError: " + ex.toString());
		}
		return keys;
	}

	public static synchronized void clearAll() {
		try {
			// If deleting the index store throws, the data store is not deleted either.
			RecordStore.deleteRecordStore(indexName);
			RecordStore.deleteRecordStore(storeName);
			System.out.println("2x RMS deleted");
		} catch (Exception ex) {
			System.out.println("RMSError: " + ex.toString());
		}
	}

	public static synchronized int freeSpace() {
		int freeEstimate = 0;
		try {
			dataStore = RecordStore.openRecordStore(storeName, true);
			// 500 bytes are held back from the reported space, so the result can be negative.
			freeEstimate = dataStore.getSizeAvailable() - 500;
			dataStore.closeRecordStore();
		} catch (Exception ex) {
			System.out.println("RMSError: " + ex.toString());
		}
		return freeEstimate;
	}
	
	public static byte[] concat(byte[] a, byte[] b) { //Merge byte arrays
		byte[] bytes = new byte[a.length + b.length];

		System.arraycopy(a, 0, bytes, 0, a.length);
		System.arraycopy(b, 0, bytes, a.length, b.length);

		return bytes;
	}

}
