import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * Keeps the save record, a String per LayoutBase slot, as the first record of an RMS store.
 */
public final class SaveStore {
	/**
	 * The game keeps a single record: the stats screen, the modes menu and both tournaments read
	 * and write the same one.
	 */
	public static final String storeName = "WorldCupSave";

	/**
	 * Returns the stored record, or a fresh one when nothing has been saved yet.
	 */
	public static String[] load(String name) {
		// Defaults go in first, so slots the stored record does not reach keep "-1" or "0".
		String[] data = new String[LayoutBase.totalSlots];
		for (int i = 0; i < data.length; i++) {
			if (i < LayoutBase.progressSlots)
				data[i] = "-1";
			else
				data[i] = "0";
		}
		try {
			RecordStore store = RecordStore.openRecordStore(name, true);
			if (store.getNumRecords() > 0) {
				DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
				// The count is the one save writes with writeShort.
				int count = in.readShort();
				for (int i = 0; i < count; i++)
					data[i] = in.readUTF();
			}
			store.closeRecordStore();
		} catch (Exception e) {
			// A failed open or read returns whatever was filled in so far, defaults included.
			System.out.println("Exception while loading record:" + e);
		}
		return data;
	}

	public static void save(String name, String[] data) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeShort(data.length);
			// A null slot makes writeUTF throw, and the stored record stays as it was.
			for (int i = 0; i < data.length; i++)
				out.writeUTF(data[i]);
			byte[] record = bytes.toByteArray();

			RecordStore store = RecordStore.openRecordStore(name, true);
			// Record ID 1 is the one addRecord creates in an empty store.
			if (store.getNumRecords() > 0)
				store.setRecord(1, record, 0, record.length);
			else
				store.addRecord(record, 0, record.length);
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("Exception while saving record:" + e);
		}
	}
}
