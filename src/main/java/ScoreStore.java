/*
 * Keeps one player's scores and a five-entry name/score table in a record store named from
 * playerName plus a fixed suffix. Everything is one record: best score, last level, score, coins,
 * one more int, then five UTF name and int pairs. The constructor loads that record, or writes a
 * default one if reading fails. save writes the same layout back.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class ScoreStore {

    public int lastLevel = 0;
    public int score = 0;
    public int bestScore = 0;
    public static int coins = 0;
    public static int currentScore = 0;
    public String playerName = "";
    public String label = "";
    /**
     * Row 0 is blank. Row 1 holds the score and the extra stored int as strings. Rows 2 to 6 are
     * the table entries.
     */
    public String[][] rows = new String[7][2];

    public ScoreStore(String playerName, String label) {
        this.playerName = playerName;
        // An empty label keeps the field's default.
        if (!label.equals("")) {
            this.label = label;
        }

        RecordStore record = null;
        rows[0][0] = "";
        rows[0][1] = "";
        rows[1][0] = "0";
        rows[1][1] = "0";
        for (int i = 0; i < 5; i++) {
            rows[2 + i][0] = "Player";
            rows[2 + i][1] = "0";
        }

        try {
            record = RecordStore.openRecordStore(playerName + "CICAK", true);
            RecordEnumeration re = record.enumerateRecords(null, null, true);
            // Reads the first record in the enumeration. On an empty store nextRecordId throws,
            // which leads to the default-writing path.
            byte[] buffer = record.getRecord(re.nextRecordId());
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            DataInputStream dis = new DataInputStream(bais);
            bestScore = dis.readInt();
            lastLevel = dis.readInt();
            score = dis.readInt();
            // coins is static, so loading changes the value every instance sees.
            coins = dis.readInt();
            rows[1][0] = "" + score;
            rows[1][1] = "" + dis.readInt();
            for (int i = 0; i < 5; i++) {
                rows[2 + i][0] = dis.readUTF();
                rows[2 + i][1] = "" + dis.readInt();
            }
            record.closeRecordStore();
        } catch (Exception e) {
            // no readable record yet: store the defaults
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream dos = new DataOutputStream(baos);
                // The first four ints are the fields' current values, which a partly read record
                // may already have set. The rest are fixed defaults.
                dos.writeInt(bestScore);
                dos.writeInt(lastLevel);
                dos.writeInt(score);
                dos.writeInt(coins);
                dos.writeInt(0);
                for (int i = 0; i < 5; i++) {
                    dos.writeUTF("Player");
                    dos.writeInt(0);
                }
                dos.flush();
                dos.close();
                byte[] buffer = baos.toByteArray();
                record.addRecord(buffer, 0, buffer.length);
                return;
            } catch (Exception e1) {
                return;
            }
        } finally {
            if (record != null) {
                try {
                    record.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }

    public final void save(int score, int level, String[][] rows, String label) {
        // bestScore only ever rises, while score and lastLevel take the new values.
        if (score > this.bestScore) {
            this.bestScore = score;
        }
        this.lastLevel = level;
        this.score = score;
        // This updates the caller's rows, not this instance's field.
        rows[1][0] = "" + score;
        this.label = label;
        RecordStore record = null;
        try {
            record = RecordStore.openRecordStore(this.playerName + "CICAK", true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(this.bestScore);
            dos.writeInt(this.lastLevel);
            dos.writeInt(this.score);
            dos.writeInt(coins);
            // A non-numeric row string throws here, and the empty catch then skips the write.
            dos.writeInt(Integer.parseInt(rows[1][1]));
            for (int i = 0; i < 5; i++) {
                dos.writeUTF(rows[2 + i][0]);
                dos.writeInt(Integer.parseInt(rows[2 + i][1]));
            }
            dos.flush();
            dos.close();
            byte[] buffer = baos.toByteArray();
            // Overwrites record ID 1, which a store gives its first added record, keeping the
            // layout the constructor reads.
            record.setRecord(1, buffer, 0, buffer.length);
        } catch (Exception e) {
        } finally {
            if (record != null) {
                try {
                    record.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }
}
