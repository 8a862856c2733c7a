import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The high-score table, kept as one record in a record store.
 */
public final class HighScoreStore {

    /** The stored table, once hasRecords() has found it. */
    public DataInputStream input;

    /** The table to store on save(). */
    public DataOutputStream output;

    private final String name;
    /**
     * Collects everything written to output; save() stores it and then empties it, so each save
     * holds only what was written since the last successful one.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();

    public HighScoreStore(String storeName) {
        name = storeName;
        output = new DataOutputStream(written);
    }

    /**
     * Opens the stored table for reading through input.
     * @return false while no table is stored
     */
    public final boolean hasRecords() throws IOException {
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            // The store is created if absent, so an empty store gives false rather than an
            // exception. Record 1 is the only record read.
            if (rs.getNumRecords() > 0)
                input = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
            rs.closeRecordStore();
        } catch (RecordStoreException rse) {
            throw new IOException(rse.toString());
        }
        // input is never cleared, so once a table has been found, later calls return true.
        return input != null;
    }

    /**
     * Stores what was written to output in place of the old table.
     */
    public final void save() throws IOException {
        byte[] data = written.toByteArray();
        try {
            RecordStore rs = RecordStore.openRecordStore(name, true);
            try {
                // The first save adds record 1 and later ones overwrite it, so the store keeps
                // exactly one record.
                if (rs.getNumRecords() == 0)
                    rs.addRecord(data, 0, data.length);
                else
                    rs.setRecord(1, data, 0, data.length);
            } finally {
                rs.closeRecordStore();
            }
        } catch (RecordStoreException rse) {
            throw new IOException(rse.toString());
        }
        // This is reached only after the record is stored; on failure the written bytes stay for
        // another save.
        written.reset();
    }
}
