/*
 * Keeps named parameters in a map and serializes them by hand. writeExternal writes the entry
 * count, then each key with writeUTF and its value with writeObject. readExternal reads that same
 * sequence back into a fresh HashMap. Lookups, updates, removal and iteration all go straight to
 * the map.
 */
package com.landatro.javase.util;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class HashMapParameters extends AbstractParameters implements Externalizable {
    private Map<String, Object> values;

    /**
     * Externalizable deserialization needs this public no-argument constructor to create the
     * object before readExternal runs.
     */
    public HashMapParameters() {
        values = new HashMap();
    }

    /**
     * The given map is kept, not copied, so changes made through either reference show in both.
     */
    public HashMapParameters(Map<String, Object> values) {
        this.values = values;
    }

    public Object getObject(String name) {
        return values.get(name);
    }

    public Object setObject(String name, Object value) {
        return values.put(name, value);
    }

    public Iterator<String> getNames() {
        return values.keySet().iterator();
    }

    public Object remove(String name) {
        return values.remove(name);
    }

    public int size() {
        return values.size();
    }

    public String toString() {
        return values.toString();
    }

    public Set entrySet() {
        return values.entrySet();
    }

    public void writeExternal(ObjectOutput objectOutput) throws IOException {
        // The entry count is written as an int, and readExternal reads it back as one, so both
        // sides must keep this width.
        objectOutput.writeInt(values.size());
        Iterator<Map.Entry<String,Object>> iter = values.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Object> entry = iter.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            // writeUTF throws NullPointerException for a null key.
            objectOutput.writeUTF(key);
            objectOutput.writeObject(value);
        }
    }

    public void readExternal(ObjectInput objectInput) throws IOException, ClassNotFoundException {
        values = new HashMap();
        int size = objectInput.readInt();
        for (int i=0; i<size; i++) {
            String key = objectInput.readUTF();
            Object value = objectInput.readObject();
            values.put(key, value);
        }
    }
}
