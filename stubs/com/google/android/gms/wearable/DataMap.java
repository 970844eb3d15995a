/*
 * Stand-in for Google Play services' DataMap: keys with int, long, boolean and String values, and
 * a byte form (toByteArray / fromByteArray) that carries them between the devices.
 */
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Only int, long, boolean and String values are held in this stub, unlike Play services' DataMap,
 * which also takes floats, arrays, assets and nested maps. The byte form is this stub's own
 * layout: an entry count, then per entry the key, a type tag and the value. So bytes from the real
 * DataMap cannot be read here.
 */
public class DataMap {

    private static final byte TYPE_INT = 1;
    private static final byte TYPE_LONG = 2;
    private static final byte TYPE_BOOLEAN = 3;
    private static final byte TYPE_STRING = 4;

    private final Map<String, Object> values = new TreeMap<>();

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public void putLong(String key, long value) {
        values.put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putAll(DataMap dataMap) {
        values.putAll(dataMap.values);
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }

    public Set<String> keySet() {
        return values.keySet();
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (DataOutputStream out = new DataOutputStream(bytes)) {
            out.writeInt(values.size());
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                out.writeUTF(entry.getKey());
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    out.writeByte(TYPE_INT);
                    out.writeInt((Integer) value);
                } else if (value instanceof Long) {
                    out.writeByte(TYPE_LONG);
                    out.writeLong((Long) value);
                } else if (value instanceof Boolean) {
                    out.writeByte(TYPE_BOOLEAN);
                    out.writeBoolean((Boolean) value);
                } else {
                    out.writeByte(TYPE_STRING);
                    out.writeBoolean(value != null);
                    if (value != null) {
                        byte[] text = ((String) value).getBytes("UTF-8");
                        out.writeInt(text.length);
                        out.write(text);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    public static DataMap fromByteArray(byte[] bytes) {
        DataMap dataMap = new DataMap();
        try (DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes))) {
            for (int count = in.readInt(); count > 0; count--) {
                String key = in.readUTF();
                byte type = in.readByte();
                if (type == TYPE_INT) {
                    dataMap.putInt(key, in.readInt());
                } else if (type == TYPE_LONG) {
                    dataMap.putLong(key, in.readLong());
                } else if (type == TYPE_BOOLEAN) {
                    dataMap.putBoolean(key, in.readBoolean());
                } else if (type == TYPE_STRING) {
                    String value = null;
                    if (in.readBoolean()) {
                        byte[] text = new byte[in.readInt()];
                        in.readFully(text);
                        value = new String(text, "UTF-8");
                    }
                    dataMap.putString(key, value);
                } else {
                    throw new IllegalArgumentException("Unknown DataMap value type " + type);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a DataMap", e);
        }
        return dataMap;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
