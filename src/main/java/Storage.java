/*
 * Saves and reads byte arrays and ints in MIDP record stores, each value kept as record 1 of the
 * store with that name. saveBytes creates a store when it is missing and then adds or overwrites
 * that record; load opens only a store that already exists. Both close the store they opened and
 * report any failure as a RuntimeException naming the store. saveInt and toInt convert between an
 * int and four big-endian bytes.
 */
import javax.microedition.rms.RecordStore;

/**
 * Keeps data in the phone's record store, one record per store name.
 */
public final class Storage {

    static boolean exists(String name) {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores returns null when there are no stores, which counts as not found.
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].equals(name)) {
                return true;
            }
        }
        return false;
    }

    static byte[] load(String name) {
        try {
            // With false, a missing store raises an exception instead of being created empty.
            RecordStore store = RecordStore.openRecordStore(name, false);
            try {
                return store.getRecord(1);
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot load " + name + ": " + e);
        }
    }

    static void saveBytes(byte[] data, String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            try {
                // A new store's first record gets id 1, which load reads; later saves overwrite
                // that record.
                if (store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                } else {
                    store.setRecord(1, data, 0, data.length);
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot save " + name + ": " + e);
        }
    }

    static void saveInt(int value, String name) {
        // Big-endian byte order; for example, 2 is stored as 0, 0, 0, 2.
        saveBytes(new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value}, name);
    }

    static int toInt(byte[] data) {
        // The & 0xff masks stop negative bytes from sign-extending. Four 0xff bytes read back as
        // -1. The data needs at least four bytes.
        return ((data[0] & 0xff) << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
    }
}
