/*
 * Keeps two in-memory lists of records, one of label/count pairs and one of type/key/value
 * triples, and answers whether a matching record exists. The lists are public statics, so every
 * caller and the lazily created instance share them until clearAll empties both.
 */
package net.torritra.wisdomtree.core.utils;

import android.text.TextUtils;

import java.util.ArrayList;

public class RecordCache {

    /**
     * Public and mutable, so code outside this class can change the contents directly.
     */
    public static ArrayList<CountedRecord> countedRecords = new ArrayList<>();
    public static ArrayList<TypedRecord> typedRecords = new ArrayList<>();
    private static RecordCache instance;

    public static RecordCache getInstance() {
        if(instance == null)
            instance = new RecordCache();

        return instance;
    }

    public void addCountedRecord(String label, int count) {

        CountedRecord record = new CountedRecord();
        record.label = label;
        record.count = count;

        if(!countedRecords.contains(record)) {
            countedRecords.add(record);
        }
    }

    public void clearAll() {

        countedRecords.clear();
        typedRecords.clear();
    }

    /**
     * Linear scan that matches label with TextUtils.equals, where two nulls count as equal, and
     * needs count to match exactly.
     */
    public boolean containsCountedRecord(String label, int count) {

        boolean result = false;
        for(int i=0; i<countedRecords.size(); i++) {
            if(TextUtils.equals(countedRecords.get(i).label, label) && countedRecords.get(i).count == count) {
                result = true;
                break;
            }
        }

        return result;
    }

    public void addTypedRecord(int type, String label, int count) {

        TypedRecord record = new TypedRecord();
        record.kind = type;
        record.key = label;
        record.value = count;

        if(!typedRecords.contains(record)) {
            typedRecords.add(record);
        }
    }

    /**
     * A match needs type, key and value all equal, checked by a linear scan.
     */
    public boolean containsTypedRecord(int type, String label, int count) {
        boolean result = false;
        for(int i=0; i<typedRecords.size(); i++) {
            if(typedRecords.get(i).kind == type &&TextUtils.equals(typedRecords.get(i).key, label) && typedRecords.get(i).value == count) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Only counted records change, and typed records keep their values; e.g. after
     * addCountedRecord("a", 2) and one call, containsCountedRecord("a", 3) is true and ("a", 2) is
     * false.
     */
    public void incrementAllCounts() {

        for(int i=0; i<countedRecords.size(); i++) {
            countedRecords.get(i).count ++;
        }
    }

    class CountedRecord {
        public String label;
        public int count;
    }

    class TypedRecord {
        public int kind;
        public String key;
        public int value;
    }
}
