package app;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One record store per game mode, named OneTouchDB0 to OneTouchDB5. Each record holds two ints:
 * level, then attempt. levels and attempts hold only the mode loaded last.
 */
public class LevelRecordStore {

    final String[] recordNames = new String[6];
    int[] levels;
    int[] attempts;

    public LevelRecordStore() {
        for (int i = 0; i < recordNames.length; i++) {
            recordNames[i] = "OneTouchDB" + i;

            // Each loadLevel replaces both arrays, so after construction they hold the last mode
            // that had records.
            if (hasRecords(i)) {
                loadLevel(i);
            }
        }
    }

    /**
     * @return true if the record store for that level holds any records.
     */
    private boolean hasRecords(int level) {
        try {
            // Opening with create = true creates an empty store if none exists. Any RMS error
            // reports false.
            RecordStore rs = RecordStore.openRecordStore(recordNames[level], true);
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
    protected final void saveLevelResult(int level, int levelToSave, int attempt) {
        RecordStore rs1 = null;
        try {
            rs1 = RecordStore.openRecordStore(recordNames[level], true);
            ByteArrayOutputStream recordStore10 = new ByteArrayOutputStream();
            DataOutputStream dos10 = new DataOutputStream(recordStore10);
            dos10.writeInt(levelToSave);
            dos10.writeInt(attempt);


            byte bytesVector10[] = recordStore10.toByteArray();
            rs1.addRecord(bytesVector10, 0, bytesVector10.length);
            dos10.flush();
            recordStore10.reset();
            recordStore10.close();
            dos10.close();
        } catch (Exception nfe6) {
            System.out.println("Problen in writeInBuyAppOptionDB=" + nfe6);
        } finally {
            close(rs1);
        }
    }

    /**
     * Loads the stored levels and attempts of the given mode.
     */
    public final void loadLevel(int separator) {
        RecordStore rs1 = null;
        try {
            rs1 = RecordStore.openRecordStore(recordNames[separator], true);
            RecordEnumeration scheduledRenum = rs1.enumerateRecords(null, null, true);
            ByteArrayInputStream readRecordStore15;
            DataInputStream readDis15;
            int read_rs_1;
            int read_rs_2;
            // The arrays are sized to the record count and filled in enumeration order, which is
            // implementation-defined without a comparator. If opening fails, the arrays keep the
            // previous mode's contents. A read failure partway through leaves the remaining slots
            // at 0.
            int size = rs1.getNumRecords();
            levels = new int[size];
            attempts = new int[size];
            int index = 0;
            int recID = 0;
            while (scheduledRenum.hasNextElement()) {
                recID = scheduledRenum.nextRecordId();
                byte[] readtempBytesVector15 = rs1.getRecord(recID);
                readRecordStore15 = new ByteArrayInputStream(readtempBytesVector15);
                readDis15 = new DataInputStream(readRecordStore15);
                read_rs_1 = readDis15.readInt();
                read_rs_2 = readDis15.readInt();
                levels[index] = read_rs_1;
                attempts[index] = read_rs_2;
                System.out.println("level" + index + "..." + levels[index]);
                System.out.println("attempt" + index + "..." + attempts[index]);
                index++;
                readRecordStore15.reset();
                readRecordStore15.close();
                readDis15.close();
            }
            scheduledRenum.destroy();
        } catch (Exception nfe3) {
            System.out.println("Problen in Read Scheduled ... DB=" + nfe3);
        } finally {
            close(rs1);
        }
    }

    /**
     * Closes a store that was opened, also after a failed read or write.
     */
    private static void close(RecordStore rs) {
        try {
            if (rs != null) {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
    }
}
