package Core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

/**
 * One record of an RMS record store. open() reads the stored record; the reads take its fields
 * in order (null or 0 once it runs out, so a new store reads as empty); writes collect a new
 * record, which close() stores.
 */
public final class DataStore {
	private final String name;

	private RecordStore store;

	private DataInputStream in;

	private ByteArrayOutputStream buffer;

	private DataOutputStream out;

	public DataStore(String name) {
		this.name = name;
	}

	/** clear drops what is stored, so the reads find nothing. */
	public void open(boolean clear) {
		// Reopening closes the old handle without storing anything written to it.
		if (store != null) {
			closeStore();
		}
		byte[] data = null;
		try {
			store = RecordStore.openRecordStore(name, true);
			if (!clear && store.getNumRecords() > 0) {
				// Only record id 1, the first record added, is ever used.
				data = store.getRecord(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		in = new DataInputStream(new ByteArrayInputStream(data == null ? new byte[0] : data));
		// Writes start a new record; they do not append to what was read.
		buffer = new ByteArrayOutputStream();
		out = new DataOutputStream(buffer);
	}

	public String readString() {
		try {
			// A boolean flag before each string lets null round trip. Reads must follow the order
			// of the writes.
			return in.readBoolean() ? in.readUTF() : null;
		} catch (Exception e) {
			return null;
		}
	}

	public int readInt() {
		try {
			return in.readInt();
		} catch (Exception e) {
			return 0;
		}
	}

	public void writeString(String s) {
		try {
			out.writeBoolean(s != null);
			if (s != null) {
				out.writeUTF(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void writeInt(int v) {
		try {
			out.writeInt(v);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Stores what was written since open(), if anything, and closes the store. */
	public void close() {
		if (store == null) {
			return;
		}
		try {
			byte[] data = buffer.toByteArray();
			// If nothing was written, the stored record stays as it was, even after open(true).
			if (data.length > 0) {
				if (store.getNumRecords() > 0) {
					store.setRecord(1, data, 0, data.length);
				} else {
					store.addRecord(data, 0, data.length);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The store is closed even when the write failed.
		closeStore();
	}

	private void closeStore() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
		}
		store = null;
	}
}
