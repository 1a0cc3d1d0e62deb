/*
 * Keeps one record store per game mode, and each record holds a level number followed by an
 * attempt count as two ints. saveLevelResult appends a record, and loadLevel reads a whole store
 * into the levels and attempts arrays. The constructor runs loadLevel for every mode whose store
 * has records. Both arrays are shared across modes, so they hold only the mode loaded last.
 */
package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class LevelRecordStore {

    /**
     * Named "OneTouchDB" plus the mode index 0 to 5; the constructor fills them in.
     */
    final String[] storeNames = new String[6];
    /**
     * Parallel to attempts: index i of both comes from the same record. Each loadLevel replaces
     * both arrays rather than merging into them.
     */
    int[] levels;
    int[] attempts;

    public LevelRecordStore() {
        for (int i = 0; i < storeNames.length; i++) {
            storeNames[i] = "OneTouchDB" + i;

            if (hasRecords(i)) {
                loadLevel(i);
            }
        }
    }

    /**
     * @return true if the record store for that mode holds any records.
     */
    private boolean hasRecords(int mode) {
        // Opening with create set to true makes an empty store for a mode that has none, so a
        // missing store reads as having no records rather than as an error.
        try {
            RecordStore rs = RecordStore.openRecordStore(storeNames[mode], true);
            try {
                if (rs.getNumRecords() > 0) {
                    return true;
                }
            } finally {
                close(rs);
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Adds a level result (level and attempt) to the record store of the given mode.
     */
    protected final void saveLevelResult(int mode, int level, int attempt) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeNames[mode], true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(level);
            out.writeInt(attempt);


            byte record[] = bytes.toByteArray();
            // Each call adds a new record, and earlier results for the same mode stay in the
            // store.
            rs.addRecord(record, 0, record.length);
            out.flush();
            bytes.reset();
            bytes.close();
            out.close();
        } catch (Exception e) {
            System.out.println("Problen in writeInBuyAppOptionDB=" + e);
        } finally {
            close(rs);
        }
    }

    /**
     * Loads the stored levels and attempts of the given mode.
     */
    public final void loadLevel(int mode) {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(storeNames[mode], true);
            // There is no filter and no comparator, so the arrays follow the enumeration's own
            // order, which RMS does not tie to record id.
            RecordEnumeration enumeration = rs.enumerateRecords(null, null, true);
            ByteArrayInputStream bytesIn;
            DataInputStream in;
            int size = rs.getNumRecords();
            // The arrays are sized from the record count before any read. If a read fails part
            // way, the remaining slots stay 0 and the error is only printed.
            levels = new int[size];
            attempts = new int[size];
            int index = 0;
            int recordId = 0;
            while (enumeration.hasNextElement()) {
                recordId = enumeration.nextRecordId();
                byte[] record = rs.getRecord(recordId);
                bytesIn = new ByteArrayInputStream(record);
                in = new DataInputStream(bytesIn);
                levels[index] = in.readInt();
                attempts[index] = in.readInt();
                System.out.println("level" + index + "..." + levels[index]);
                System.out.println("attempt" + index + "..." + attempts[index]);
                index++;
                bytesIn.reset();
                bytesIn.close();
                in.close();
            }
            enumeration.destroy();
        } catch (Exception e) {
            System.out.println("Problen in Read Scheduled ... DB=" + e);
        } finally {
            close(rs);
        }
    }

    /**
     * Closes a store that was opened, also after a failed read or write.
     */
    private static void close(RecordStore rs) {
        // rs may be null because openRecordStore can throw before it is assigned.
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
    }
}
