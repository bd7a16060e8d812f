/*
 * Holds EMV AID and CAPK table records in memory, grouped first by acquirer id and then by record
 * index, and persists them in app-private files. `initTable` takes the acquirer and timestamp from
 * the init string and clears the matching entries. `loadRegisters` parses a batch of records into
 * the two maps. `saveRecordsOnFile` writes the timestamp to TMS files and serializes all AIDs and
 * all CAPKs into two list files. `loadRecordsFromFile` fills the maps back from those files; the
 * constructor calls it, and so do `getAIDs` and `getCAPKs` whenever their map is empty.
 * `current_acquirer` and `timestamp` are shared between `initTable`, `readTimeStampFromFile` and
 * `saveRecordsOnFile`.
 */
package br.com.dranomex.bc.tables;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import br.com.dranomex.bc.CommandField;
import br.com.dranomex.bc.tables.TableRecord.TableRegisterId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class TableManagement {
    private Context app_contex;
    /**
     * The outer key is the record's `redeId` (acquirer) and the inner key is its index. A record
     * with the same acquirer and index replaces the earlier one.
     */
    private SparseArray<Map<Integer, TableRecord>> table_ad_records = new SparseArray<>();
    private SparseArray<Map<Integer, TableRecord>> table_capk_records = new SparseArray<>();
    private String current_acquirer;
    private String timestamp;

    /**
     * With `partialMatch`, each stored AID is compared with the given aid cut to, or zero-padded
     * to, the stored length, so a stored prefix matches: stored A0 00 00 00 04 matches input A0 00
     * 00 00 04 10 10. Without it, length and bytes must both agree. The first match in list order
     * is returned, or null if none matches.
     */
    public TableAID getAidById(ArrayList<TableAID> aidList, byte[] aid, boolean partialMatch) {
        for (TableAID tab : aidList) {
            if (partialMatch) {
                if (Arrays.equals(tab.getEmv_param()._aid, Arrays.copyOf(aid, tab.getEmv_param()._aid.length)))
                    return tab;
            } else {
                if (Arrays.equals(tab.getEmv_param()._aid, aid))

                    return tab;
            }
        }

        return null;
    }

    /**
     * Same matching across every acquirer, skipping non-AID entries. Acquirers are visited in
     * ascending key order, since `SparseArray` keeps its keys sorted, but entries within one
     * acquirer come in `HashMap` order. So when several records match, which one is returned does
     * not follow their index.
     */
    public TableAID getAidById(byte[] aid, boolean partialMatch) {
        for (int i = 0; i < table_ad_records.size(); i++) {
            int key = table_ad_records.keyAt(i);
            Map<Integer, TableRecord> map = table_ad_records.get(key);
            for (Map.Entry<Integer, TableRecord> entry : map.entrySet()) {
                if (entry.getValue().type == br.com.dranomex.bc.tables.TableRecord.TableRegisterId.AID) {
                    if (partialMatch) {
                        if (Arrays.equals(((TableAID) entry.getValue()).getEmv_param()._aid, Arrays.copyOf(aid, ((TableAID) entry.getValue()).getEmv_param()._aid.length)))
                            return (TableAID) entry.getValue();
                    } else {
                        if (Arrays.equals(((TableAID) entry.getValue()).getEmv_param()._aid, aid))
                            return (TableAID) entry.getValue();
                    }
                }
            }
        }
        return null;
    }

    public TableManagement(Context context) {
        this.app_contex = context;
        loadRecordsFromFile();
    }

    /**
     * Serializes the AIDs of all acquirers (id 0) as a single `ArrayList`, replacing
     * `AIDLIST.list`. The object stream is closed before the file stream.
     */
    private void aidBeanToFile() throws IOException {
        ArrayList<TableAID> aidList = getAIDs(0);
        FileOutputStream fos = app_contex.openFileOutput("AIDLIST.list", Context.MODE_PRIVATE);
        try {
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(aidList);
            os.close();
        } finally {
            fos.close();
        }
    }

    private void capkBeanToFile() throws IOException {
        FileOutputStream fos = app_contex.openFileOutput("CAPKLIST.list", Context.MODE_PRIVATE);
        try {
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(getCAPKs(0));
            os.close();
        } finally {
            fos.close();
        }
    }

    /**
     * Id 0 means all acquirers. An acquirer with no map gives an empty list, not null. Entries
     * whose type is not AID are left out.
     */
    public ArrayList<TableAID> getAIDs(int acquirerId) {
        Log.d("getAIDs", "ACQIDXREQ " + acquirerId);
        if (table_ad_records.size() <= 0)
            loadRecordsFromFile();

        ArrayList<TableAID> ret = new ArrayList<>();
        if (acquirerId == 0)
            for (int j = 0; j < table_ad_records.size(); j++) {
                int key = table_ad_records.keyAt(j);
                Map<Integer, TableRecord> map = table_ad_records.get(key);
                for (Map.Entry<Integer, TableRecord> entry : map.entrySet())
                    if (entry.getValue().type == br.com.dranomex.bc.tables.TableRecord.TableRegisterId.AID)
                        ret.add((TableAID) entry.getValue());
            }
        else if (table_ad_records.get(acquirerId) == null)
            return ret;
        else
            for (Map.Entry<Integer, TableRecord> entry : table_ad_records.get(acquirerId).entrySet())
                if (entry.getValue().type == br.com.dranomex.bc.tables.TableRecord.TableRegisterId.AID)
                    ret.add((TableAID) entry.getValue());

        Log.d("getAIDs", "aid list s: " + ret.size());

        return ret;
    }

    /**
     * Linear scan over that acquirer's AIDs; returns null when none has the index.
     */
    public TableAID getAidByIndex(int acquirerId, int index) {
        ArrayList<TableAID> aids = getAIDs(acquirerId);
        for (TableAID aid : aids) {
            if (aid.getIndex() == index)
                return aid;
        }
        return null;
    }

    /**
     * Same rules as `getAIDs`, applied to CAPK records.
     */
    public ArrayList<TableCAPK> getCAPKs(int acquirerId) {
        if (table_capk_records.size() <= 0)
            loadRecordsFromFile();

        ArrayList<TableCAPK> ret = new ArrayList<>();
        if (acquirerId == 0)
            for (int j = 0; j < table_capk_records.size(); j++) {
                int key = table_capk_records.keyAt(j);
                Map<Integer, TableRecord> map = table_capk_records.get(key);
                for (Map.Entry<Integer, TableRecord> entry : map.entrySet())
                    if (entry.getValue().type == br.com.dranomex.bc.tables.TableRecord.TableRegisterId.CAPK)
                        ret.add((TableCAPK) entry.getValue());
            }
        else if (table_capk_records.get(acquirerId) == null)
            return ret;
        else
            for (Map.Entry<Integer, TableRecord> entry : table_capk_records.get(acquirerId).entrySet())
                if (entry.getValue().type == br.com.dranomex.bc.tables.TableRecord.TableRegisterId.CAPK)
                    ret.add((TableCAPK) entry.getValue());

        return ret;
    }

    public String getTimestamp() {
        return timestamp;
    }

    /**
     * `initData` starts with a two-character acquirer and a ten-character timestamp: "05" followed
     * by ten characters T sets `current_acquirer` to "05" and `timestamp` to T. Returns 20 when T
     * differs from the stored value, including when nothing is stored, and 0 when they match. An
     * input shorter than 12 characters makes `substring` throw to the caller.
     */
    public int initTable(String initData) {
        int ret = 0;

        // Read before the fields below are set. `readTimeStampFromFile` also assigns
        // `current_acquirer` and `timestamp`, and the next two lines replace both.
        String pastTimestamp = readTimeStampFromFile(initData.substring(0, 2));

        current_acquirer = initData.substring(0, 2);
        timestamp = initData.substring(2, 12);
        Log.d("TableInit", "current_acquirer: " + current_acquirer);
        Log.d("TableInit", "TimeStamp: " + timestamp);

        if (!timestamp.equals(pastTimestamp))
            ret = 20;

        try {
            // Acquirer "00" clears both maps; any other clears only its own entries. A non-numeric
            // acquirer throws in `parseInt`, is caught, and leaves both maps unchanged.
            if (current_acquirer.equals("00")) {
                table_ad_records.clear();
                table_capk_records.clear();
            } else {
                table_ad_records.delete(Integer.parseInt(current_acquirer));
                table_capk_records.delete(Integer.parseInt(current_acquirer));
            }
        } catch (Exception ignored) {
        }

        return ret;
    }

    /**
     * Any file whose name contains "TMS" counts. Returns null, not an empty array, when there is
     * none.
     */
    public String[] listAcquirerTimeStampFiles() {
        String[] files = app_contex.fileList();
        int count = 0;
        for (String file : files)
            if (file.contains("TMS"))
                count++;

        if (count == 0)
            return null;

        String[] ret = new String[count];
        int i = 0;
        for (String file : files)
            if (file.contains("TMS"))
                ret[i++] = file;

        return ret;
    }

    /**
     * Merges into the current maps instead of replacing them, so records already in memory stay
     * unless a file entry has the same acquirer and index. A missing or unreadable file only logs.
     * A `NotSerializableException` deletes that file so the next save writes it fresh.
     */
    public void loadRecordsFromFile() {
        // aids
        try {
            FileInputStream fis = app_contex.openFileInput("AIDLIST.list");
            ObjectInputStream is = new ObjectInputStream(fis);
            ArrayList<TableAID> aidList = new ArrayList<>();

            try {
                // A failed `readObject` leaves the empty list, so nothing is added and the streams
                // are still closed.
                aidList = (ArrayList<TableAID>) is.readObject();
            } catch (Exception ex) {
                Log.d("loadRecordsFromFile", ex.getMessage() != null ? ex.getMessage() : "load fail");
            }
            is.close();
            fis.close();

            if (aidList.size() > 0)
                for (TableAID aid : aidList) {
                    if (table_ad_records.get(aid.getId_rede()) == null) {
                        Map<Integer, TableRecord> records_ad = new HashMap<>();
                        table_ad_records.append(aid.getId_rede(), records_ad);
                    }
                    table_ad_records.get(aid.getId_rede()).put(aid.index, aid);
                }
        } catch (Exception ex) {
            Log.d("loadRecordsFromFile", ex.getMessage() != null ? ex.getMessage() : "load fail");
            if (ex instanceof NotSerializableException) {
                String path = app_contex.getFilesDir().getPath() + "/" + "AIDLIST.list";
                File file = new File(path);
                if (file.exists())
                    file.delete();
            }
        }
        try {
            FileInputStream fis = app_contex.openFileInput("CAPKLIST.list");
            ArrayList<TableCAPK> capkList;
            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                capkList = (ArrayList<TableCAPK>) is.readObject();
                is.close();
            } finally {
                fis.close();
            }

            if (capkList.size() > 0)
                for (TableCAPK capk : capkList) {
                    if (table_capk_records.get(capk.getId_rede()) == null) {
                        Map<Integer, TableRecord> records_capk = new HashMap<>();
                        table_capk_records.append(capk.getId_rede(), records_capk);
                    }
                    table_capk_records.get(capk.getId_rede()).put(capk.getIndex(), capk);
                }
        } catch (Exception ex) {
            if (ex instanceof NotSerializableException) {
                String path = app_contex.getFilesDir().getPath() + "/" + "CAPKLIST.list";
                File file = new File(path);
                if (file.exists())
                    file.delete();
            }
            Log.d("loadRecordsFromFile", ex.getMessage() != null ? ex.getMessage() : "load fail");
        }
    }

    /**
     * `inData` is a two-character record count followed by records, each starting with a
     * three-character length and a one-character id. For example, "02" followed by a 611-character
     * CAPK record and then an AID record: after the count is dropped, the first header reads
     * length 611 and id 2. That record is stored, then 611 characters are cut so the AID header
     * sits at offset 0. Unknown ids are skipped but still consumed. Returns 0, or -1 only if a map
     * is null.
     */
    public int loadRegisters(String inData) {
        if (table_ad_records == null)
            return -1;
        if (table_capk_records == null)
            return -1;

        int recordNum = new CommandField(0, 2).parseInt(inData);

        inData = inData.substring(2);
        CommandField recLenField = new CommandField(0, 3);
        CommandField recIdField = new CommandField(3, 1);

        for (int i = 0; i < recordNum; i++) {
            int recordLen = recLenField.parseInt(inData);
            int recordId = recIdField.parseInt(inData);

            TableRecord record = null;
            // If `recordLen` exceeds the remaining text, this `substring` throws out of the
            // method.
            Log.d("TableRec:", "input:" + inData.substring(0, recordLen));

            switch (recordId) {
                case TableRegisterId.AID:
                    Log.d("TableRec:", "AID register");
                    // Records with the AID id but fewer than 284 characters are logged and
                    // dropped. CAPK records must be exactly 611.
                    if (recordLen >= 284) {
                        record = new TableAID(inData.substring(0, recordLen));
                        if (table_ad_records.get(record.getId_rede()) == null) {
                            Map<Integer, TableRecord> records_ad = new HashMap<>();
                            table_ad_records.append(record.getId_rede(), records_ad);
                        }
                        table_ad_records.get(record.getId_rede()).put(((TableAID) record).getIndex(), record);
                    } else {
                        Log.d("TableRec:", "AID size lower then expected");
                    }
                    break;

                case TableRegisterId.CAPK:
                    Log.d("TableRec:", "CAPK register");
                    if (recordLen == 611) {
                        record = new TableCAPK(inData.substring(0, recordLen));
                        if (table_capk_records.get(record.getId_rede()) == null) {
                            Map<Integer, TableRecord> records_capk = new HashMap<>();
                            table_capk_records.append(record.getId_rede(), records_capk);
                        }

                        table_capk_records.get(record.getId_rede()).put(((TableCAPK) record).getIndex(), record);
                    } else {
                        Log.d("TableRec:", "CAPK size lower then expected");
                    }
                    break;
            }

            // The loop also ends when the current record reaches or passes the end of `inData`,
            // even if the count promised more records.
            if (recordLen < inData.length()) {
                try {
                    inData = inData.substring(recordLen);
                } catch (Exception ignored) {
                    break;
                }
            } else
                break;
        }

        return 0;
    }

    /**
     * Reads `TMS<acquirerId>` if that file exists, otherwise TMS00. With no TMS file at all the
     * list is null, `Arrays.asList` throws, and null is returned; any read failure also returns
     * null. As side effects it sets `current_acquirer` and `timestamp`.
     */
    public String readTimeStampFromFile(String acquirerId) {
        String[] existingFiles = listAcquirerTimeStampFiles();

        try {
            current_acquirer = acquirerId;
            FileInputStream fis;
            if (Arrays.asList(existingFiles).contains("TMS" + current_acquirer))
                fis = app_contex.openFileInput("TMS" + current_acquirer);
            else
                fis = app_contex.openFileInput("TMS" + "00");

            try {
                ObjectInputStream is = new ObjectInputStream(fis);
                timestamp = (String) is.readObject();
                is.close();
            } finally {
                fis.close();
            }
        } catch (Exception ex) {
            Log.d("readTimeStampFromFile", ex.getMessage() != null ? ex.getMessage() : "failed");
            return null;
        }

        return timestamp;
    }

    /**
     * Writes the timestamp first, then both record lists. If writing a list fails, it is retried
     * once; a `NotSerializableException` also deletes the file before that retry.
     */
    public void saveRecordsOnFile() {
        if (table_ad_records == null)
            return;
        if (table_capk_records == null)
            return;

        try {
            FileOutputStream fis;
            // For "00", every existing TMS file is overwritten with the timestamp, or TMS00 is
            // created when none exists. Any other acquirer writes only its own TMS file. If
            // `current_acquirer` is still null, `equals` throws and only this timestamp step is
            // skipped.
            if (current_acquirer.equals("00")) {
                String[] existingFiles = listAcquirerTimeStampFiles();
                if (existingFiles != null) {
                    for (String atmsFL : existingFiles) {
                        fis = app_contex.openFileOutput(atmsFL, Context.MODE_PRIVATE);
                        ObjectOutputStream os = new ObjectOutputStream(fis);
                        os.writeObject(timestamp);
                        fis.close();
                    }
                } else {
                    fis = app_contex.openFileOutput("TMS" + current_acquirer, Context.MODE_PRIVATE);
                    ObjectOutputStream os = new ObjectOutputStream(fis);
                    os.writeObject(timestamp);
                    fis.close();
                }
            } else {
                fis = app_contex.openFileOutput("TMS" + current_acquirer, Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(fis);
                os.writeObject(timestamp);
                fis.close();
            }
        } catch (Exception ex) {
            Log.d("saveRecordsOnFile", ex.getMessage());
        }

        try {
            aidBeanToFile();

            Log.d("TableEnd", "AID_FILE saved");
        } catch (Exception ex) {
            Log.d("TableEnd", "AID_FILE error: " + ex.getMessage());

            if (ex instanceof NotSerializableException) {
                String path = app_contex.getFilesDir().getPath() + "/" + "AIDLIST.list";
                File file = new File(path);
                if (file.exists())
                    file.delete();
            }
            try {
                aidBeanToFile();

                Log.d("TableEnd", "AID_FILE saved");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            capkBeanToFile();

            Log.d("TableEnd", "CAPK_FILE saved");
        } catch (Exception ex) {
            Log.d("TableEnd", "CAPK_FILE error: " + ex.getMessage());

            if (ex instanceof NotSerializableException) {
                String path = app_contex.getFilesDir().getPath() + "/" + "CAPKLIST.list";
                File file = new File(path);
                if (file.exists())
                    file.delete();
            }
            try {
                capkBeanToFile();

                Log.d("TableEnd", "CAPK_FILE saved");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
