/*
 * Logs an object as indented lines through LogUtil.print by reading its fields with reflection.
 * printString writes the class-name header, and getString walks the declared fields of the class
 * and its direct superclass. getObjectString sends any non-simple value to the list, array or
 * nested-object printer, and each of those calls getString again for complex elements. Indentation
 * is passed down as strings of spaces, made by blanking every non-space character of the prefix
 * above, so each nested line lines up under its opening label.
 */
package com.lordadex.android.template.bean.test;

import com.dranerel.lib.base.utils.LogUtil;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ToString2 {

    /**
     * Prints one line per element between a label{ header and a closing brace; a null array gives
     * no lines at all. Array.get boxes primitives, so an int[] element arrives as an Integer and
     * prints inline.
     */
    private static List<String> getArrayString(String objectPreWhite, String label, Object array) {
        if (array == null) {
            return new ArrayList<String>();
        }
        List<String> sa = new ArrayList<String>();
        String t0 = objectPreWhite + label + "{";
        sa.add(t0);
        // Example: the prefix "  items{" is 8 characters and becomes 8 spaces, so the elements are
        // indented past the whole header.
        String white = t0.replaceAll("\\S", " ");

        int length = Array.getLength(array);
        for (int i = 0; i < length; i++) {
            Object o = Array.get(array, i);
            if (isBaseType(o.getClass())) {
                sa.add(white + o + ",");
            } else {
                sa.add(white + " [");
                sa.addAll(getString(white, " [", o));
                sa.add(white + " ],");
            }
        }
        sa.add(white + "}");
        return sa;
    }

    /**
     * Same layout as getArrayString, but a null or empty list yields no lines, so the field
     * disappears from the output rather than printing empty braces.
     */
    private static List<String> getListString(String objectPreWhite, String label, List list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<String>();
        }
        List<String> sa = new ArrayList<String>();
        String t0 = objectPreWhite + label + "{";
        sa.add(t0);
        String white = t0.replaceAll("\\S", " ");

        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object obj = iterator.next();
            if (isBaseType(obj.getClass())) {
                sa.add(white + obj + ",");
            } else {
                sa.add(white + " [");
                sa.addAll(getString(white, " [", obj));
                sa.add(white + " ],");
            }
        }
        sa.add(white + "}");
        return sa;
    }

    /**
     * Only ever called with a non-null value. Lists and arrays get their own printers; any other
     * object is wrapped in label{ ... } with its fields indented by the width of the prefix plus
     * the label.
     */
    private static List<String> getObjectString(String objectPreWhite, String label, Object c) {
        Class clazz = c.getClass();
        if (c instanceof List) {
            return getListString(objectPreWhite, label, (List) c);
        } else if (clazz.isArray()) {
            return getArrayString(objectPreWhite, label, c);
        } else {
            List<String> sa = new ArrayList<String>();
            sa.add(objectPreWhite + label + "{");
            sa.addAll(getString(objectPreWhite, label, c));
            sa.add(objectPreWhite + "},");
            return sa;
        }
    }

    private static List<String> getString(String preWhite, String label, Object o) {
        // Here label only sets the indentation width: preWhite "  " with label "data" gives six
        // spaces before each field name.
        String lineWhiteString = (preWhite + label).replaceAll("\\S", " ");

        List<String> stringList = new ArrayList<String>();

        // 得到类对象
        Class<?> parentClass = o.getClass().getSuperclass();
        // Only one superclass level is read, and parent fields come first in the output; fields
        // declared higher up the hierarchy are not printed.
        Field[] parentClassFields = parentClass.getDeclaredFields();
        Field[] fields = (o.getClass()).getDeclaredFields();

        Field[] totalFields = new Field[parentClassFields.length + fields.length];
        System.arraycopy(parentClassFields, 0, totalFields, 0, parentClassFields.length);
        System.arraycopy(fields, 0, totalFields, parentClassFields.length, fields.length);

        StringBuffer sb = null;// write 后会清空
        for (Field f : totalFields) {
            // Names containing $ are skipped, which drops synthetic members such as an inner
            // class's reference to its outer instance.
            if (f.getName().contains("$")) {
                continue;
            }
            if (null == sb) {
                sb = new StringBuffer();
            } else {
                sb.setLength(0);
            }

            try {
                // Static fields are included too, since get works for them with any instance. An
                // inaccessible field throws IllegalAccessException, which prints a stack trace and
                // leaves that field out; an IllegalArgumentException drops the field silently.
                Object fo = f.get(o);
                sb.append(lineWhiteString);
                sb.append(f.getName());
                sb.append(" = ");
                if (null != fo) {
                    // The check uses the field's declared type, not the value's, so an Object
                    // field holding an Integer goes through getObjectString instead of printing
                    // inline.
                    if (ToString2.isBaseType(f)) {
                        sb.append(fo + ",");
                        stringList.add(sb + "");
                    } else {
                        // On this path the "name = " text built in sb is discarded, because the
                        // nested printer writes its own name{ header.
                        stringList.addAll(getObjectString(lineWhiteString, f.getName(), fo));
                    }
                } else {
                    sb.append("null,");
                    stringList.add(sb + "");
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // 忽略该字段
            }
        }

        return stringList;
    }

    private static boolean isBaseType(Field f) {
        return isBaseType(f.getType());
    }

    /**
     * preWhite indents only the field lines. The header and the closing brace use the class-name
     * width alone: "User{ " gives six spaces before the final }.
     */
    public static void printString(String preWhite, Object o) {
        // 类名 ObjectName{
        String str0 = o.getClass().getSimpleName() + "{ ";
        LogUtil.print(str0);
        String objectPreWhite = str0.replaceAll("\\S", " ");
        List<String> as = getString(preWhite + objectPreWhite, "", o);
        for (String a : as) {
            LogUtil.print(a);
        }
        LogUtil.print(objectPreWhite + "}");
    }

    /**
     * Primitives, their wrappers except Character, String and BigDecimal print inline with
     * toString; everything else is expanded field by field.
     */
    private static boolean isBaseType(Class<?> clazz) {
        return clazz == int.class
                || clazz == Integer.class
                || clazz == long.class
                || clazz == Long.class
                || clazz == short.class
                || clazz == Short.class
                || clazz == float.class
                || clazz == Float.class
                || clazz == double.class
                || clazz == Double.class
                || clazz == boolean.class
                || clazz == Boolean.class
                || clazz == byte.class
                || clazz == Byte.class
                || clazz == char.class
                || clazz == String.class
                || clazz == BigDecimal.class
                ;
    }
}
