/*
 * Persists settings in one MIDP record store and loads them into static parallel arrays. Each
 * record is read as two booleans (sound, vibration) followed by two ints (time left, hints left).
 * load keeps each record's ID beside its values so delete can remove that record later. Each
 * method opens the store, does its work and closes it again; failures are printed and otherwise
 * ignored.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class SaveStore {
    /**
     * Filled by load; index i of each array comes from the same record, in enumeration order.
     */
    public static int[] recordIds;
    public static boolean[] soundOn;
    public static boolean[] vibrationOn;
    public static int[] timeLeft;
    public static int[] hintsLeft;
    /**
     * The stores that hold the settings record, emptied before it is written again.
     */
    public static String[] storeNames;
    RecordStore store;
    String storeName;

    public SaveStore() {
        // The name is built once here and is the only entry in storeNames.
        storeName = new StringBuffer().append("OneTouch").append("Rms").append("000").toString();
        storeNames = new String[] {storeName};

        try {
            // Opening with create set to true makes sure the store exists before load or delete
            // use it.
            store = RecordStore.openRecordStore(storeName, true);
            store.closeRecordStore();
        } catch(Exception e) {
            System.out.println("Exception in Open RecordStore.");
        }

    }

    public final void load() {
        int index = 0;
        try {
            store = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            int count = countRecords();
            soundOn = null;
            vibrationOn = null;
            timeLeft = null;
            hintsLeft = null;
            recordIds = null;
            // The arrays are sized from a count taken just before enumerating, giving one slot per
            // record.
            recordIds = new int[count];
            soundOn = new boolean[count];
            vibrationOn = new boolean[count];
            timeLeft = new int[count];
            hintsLeft = new int[count];
            while(enumeration.hasNextElement()) {
                int recordId = enumeration.nextRecordId();
                ByteArrayInputStream byteStream = new ByteArrayInputStream(store.getRecord(recordId));
                DataInputStream dataStream = new DataInputStream(byteStream);
                recordIds[index] = recordId;
                soundOn[index] = dataStream.readBoolean();
                vibrationOn[index] = dataStream.readBoolean();
                timeLeft[index] = dataStream.readInt();
                hintsLeft[index] = dataStream.readInt();
                ++index;
            }

            store.closeRecordStore();
        } catch(Exception e) {
            System.out.println("Exception in reading record into RMS." + e);
        }
    }

    /**
     * Removes the record whose ID matches one stored in recordIds by load; an ID not in the store
     * deletes nothing.
     */
    public final void delete(int id) {
        try {
            store = RecordStore.openRecordStore(storeName, true);
            RecordEnumeration enumeration = store.enumerateRecords(null, null, true);
            if(enumeration.numRecords() > 0) {
                while(enumeration.hasNextElement()) {
                    int recordId = enumeration.nextRecordId();
                    if(id == recordId) {
                        store.deleteRecord(recordId);
                    }
                }

            }

            store.closeRecordStore();
        } catch(Exception e) {
            System.out.println("Exception in deleting record into RMS.");
        }
    }

    /**
     * Removes a whole store by name, such as the entry in storeNames, together with all its
     * records.
     */
    public final void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch(Exception e) {
            System.out.println("Exception in deleting RecordStore.");
        }
    }

    private int countRecords() {
        int count = 0;
        try {
            // Its own handle, closed here, so the store that load enumerates stays open.
            RecordStore counted = RecordStore.openRecordStore(storeName, true);
            count = counted.getNumRecords();
            counted.closeRecordStore();
        } catch(Exception e) {

        }

        // Returns 0 if the store could not be opened.
        return count;
    }

}
