// Stand-in for the vendor's device SDK.
package com.lib.sdk.struct;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The C byte layout of the st_N_ structs, shared by the SDK
 * calls and the app's byte helper. Public st_N_ fields in order of N (superclass first), little
 * endian: int 4, short 2, byte 1, long 8, boolean 1, char 2, float 4, double 8; byte[] as its
 * bytes; other arrays element by element; nested structs inline. Other fields are not packed.
 */
public final class StructBytes {
    private StructBytes() {
    }

    public static int size(Object obj) {
        return toBytes(obj).length;
    }

    public static byte[] toBytes(Object obj) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        write(out, obj);
        return out.toByteArray();
    }

    /** Fills obj (a struct or an array of structs) from data at off; returns the offset after it. */
    public static int fromBytes(Object obj, byte[] data, int off) {
        return read(obj, data == null ? new byte[0] : data, off);
    }

    public static String toString(byte[] cstr) {
        return cstr(cstr, 0);
    }

    /** The UTF-8 C string that starts at off (up to its NUL or the end of data). */
    public static String cstr(byte[] data, int off) {
        if (data == null || off < 0 || off >= data.length) {
            return "";
        }
        int n = off;
        while (n < data.length && data[n] != 0) {
            n++;
        }
        return new String(data, off, n - off, StandardCharsets.UTF_8);
    }

    public static void setString(byte[] dst, String value) {
        if (dst == null) {
            return;
        }
        java.util.Arrays.fill(dst, (byte) 0);
        if (value != null) {
            byte[] src = value.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, dst, 0, Math.min(src.length, dst.length - 1));
        }
    }

    static List<Field> fields(Class<?> cls) {
        List<Field> result = new ArrayList<>();
        if (cls.getSuperclass() != null && cls.getSuperclass() != Object.class) {
            result.addAll(fields(cls.getSuperclass()));
        }
        List<Field> own = new ArrayList<>();
        for (Field f : cls.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) && index(f) >= 0) {
                f.setAccessible(true);
                own.add(f);
            }
        }
        Collections.sort(own, (a, b) -> index(a) - index(b));
        result.addAll(own);
        return result;
    }

    private static int index(Field f) {
        String name = f.getName();
        if (!name.startsWith("st_")) {
            return -1;
        }
        int end = name.indexOf('_', 3);
        try {
            return Integer.parseInt(name.substring(3, end < 0 ? name.length() : end));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static void write(java.io.ByteArrayOutputStream out, Object v) {
        if (v == null) {
            return;
        }
        Class<?> c = v.getClass();
        if (v instanceof Integer || v instanceof Float) {
            int i = v instanceof Integer ? (Integer) v : Float.floatToIntBits((Float) v);
            putLE(out, i, 4);
        } else if (v instanceof Long || v instanceof Double) {
            long l = v instanceof Long ? (Long) v : Double.doubleToLongBits((Double) v);
            putLE(out, l, 8);
        } else if (v instanceof Short) {
            putLE(out, (Short) v, 2);
        } else if (v instanceof Character) {
            putLE(out, (Character) v, 2);
        } else if (v instanceof Byte) {
            out.write((Byte) v);
        } else if (v instanceof Boolean) {
            out.write((Boolean) v ? 1 : 0);
        } else if (v instanceof byte[]) {
            out.write((byte[]) v, 0, ((byte[]) v).length);
        } else if (c.isArray()) {
            for (int i = 0; i < Array.getLength(v); i++) {
                write(out, Array.get(v, i));
            }
        } else {
            try {
                for (Field f : fields(c)) {
                    write(out, f.get(v));
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void putLE(java.io.ByteArrayOutputStream out, long v, int n) {
        for (int i = 0; i < n; i++) {
            out.write((int) (v >> (8 * i)) & 0xff);
        }
    }

    private static long getLE(byte[] d, int off, int n) {
        long v = 0;
        for (int i = 0; i < n; i++) {
            v |= (long) (d[off + i] & 0xff) << (8 * i);
        }
        return v;
    }

    private static int read(Object obj, byte[] d, int off) {
        if (obj == null) {
            return off;
        }
        if (obj instanceof byte[]) {
            byte[] b = (byte[]) obj;
            int n = Math.max(0, Math.min(b.length, d.length - off));
            System.arraycopy(d, off, b, 0, n);
            return off + b.length;
        }
        if (obj.getClass().isArray()) {
            Class<?> ct = obj.getClass().getComponentType();
            for (int i = 0; i < Array.getLength(obj); i++) {
                if (ct.isPrimitive()) {
                    int size = primitiveSize(ct);
                    if (off + size <= d.length) {
                        Array.set(obj, i, primitive(ct, d, off, size));
                    }
                    off += size;
                } else {
                    Object e = Array.get(obj, i);
                    if (e == null) {
                        e = newInstance(ct);
                        Array.set(obj, i, e);
                    }
                    off = read(e, d, off);
                }
            }
            return off;
        }
        try {
            for (Field f : fields(obj.getClass())) {
                Class<?> t = f.getType();
                if (t.isPrimitive()) {
                    int size = primitiveSize(t);
                    if (off + size <= d.length) {
                        f.set(obj, primitive(t, d, off, size));
                    }
                    off += size;
                } else {
                    Object v = f.get(obj);
                    if (v == null && !t.isArray()) {
                        v = newInstance(t);
                        f.set(obj, v);
                    }
                    off = read(v, d, off);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return off;
    }

    private static int primitiveSize(Class<?> t) {
        if (t == int.class || t == float.class) return 4;
        if (t == long.class || t == double.class) return 8;
        if (t == short.class || t == char.class) return 2;
        return 1;
    }

    private static Object primitive(Class<?> t, byte[] d, int off, int size) {
        long v = getLE(d, off, size);
        if (t == int.class) return (int) v;
        if (t == float.class) return Float.intBitsToFloat((int) v);
        if (t == long.class) return v;
        if (t == double.class) return Double.longBitsToDouble(v);
        if (t == short.class) return (short) v;
        if (t == char.class) return (char) v;
        if (t == boolean.class) return v != 0;
        return (byte) v;
    }

    private static Object newInstance(Class<?> t) {
        try {
            return t.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("struct needs a no-arg constructor: " + t, e);
        }
    }
}
