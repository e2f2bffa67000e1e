/*
 * Reflection helpers that map entity classes onto SQLite tables. Reads call the Cursor getter that
 * matches each declared field's type, then the entity's setter. Writes build ContentValues by
 * invoking the matching put overload. insertObject and deleteById name the table with
 * DbReflectUtils.getTableName, while the query, find and update helpers use the class's simple
 * name, so the two must agree for any entity used with both. insertAll and countByTypes use
 * hand-written SQL tied to the RealTimeComplement columns.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.selrobex.sdk.message.entity.RealTimeComplement;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DbUtils {

    public static Cursor rawQuery(SQLiteDatabase db, String sql, String[] selectArgs) {
        Cursor c = null;
        if(db != null) {
            c = db.rawQuery(sql, selectArgs);
        }
        return c;
    }

    public static int countRows(SQLiteDatabase db, String tableName) {
        int count = 0;
        if(db != null) {
            // Counts by loading every row; tableName is concatenated into the SQL, so it must be a
            // literal table name.
            Cursor c = db.rawQuery("select * from " + tableName, null);
            count = c.getCount();
            c.close();
        }
        return count;
    }

    public static long insertObject(SQLiteDatabase db, Object obj) {
        Class clazz = obj.getClass();
        Field[] fields = clazz.getDeclaredFields();
        ContentValues values = new ContentValues();
        for(Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            // Key fields are left out so SQLite assigns the id. The method returns the new row id,
            // or -1 when SQLiteDatabase.insert fails.
            if(fieldName.equalsIgnoreCase("id") || fieldName.equalsIgnoreCase("_id")) {
                continue;
            }
            putValue(values, field, obj);
        }
        return db.insert(DbReflectUtils.getTableName(clazz), null, values);
    }

    private static void putValue(ContentValues values, Field field, Object obj) {
        Class clazz = values.getClass();
        try {
            Object[] params = new Object[2];
            params[0] = field.getName();
            params[1] = field.get(obj);
            // resolvePutMethodTypes runs before invoke and may rewrite params[1]: a Date of 1000
            // ms becomes 1000L and selects put(String, Long). Any reflection failure is only
            // printed, so that field is silently missing from the row.
            Method method = clazz.getDeclaredMethod("put", resolvePutMethodTypes(field, field.get(obj), params));
            method.setAccessible(true);
            method.invoke(values, params);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the put overload's parameter types. For String and Date fields it also rewrites the
     * value in params to text or epoch milliseconds; null stays null.
     */
    private static Class<?>[] resolvePutMethodTypes(Field field, Object value, Object[] params) {
        Class<?>[] types = null;
        if(DbReflectUtils.isStringField(field)) {
            params[1] = value == null ? null : String.valueOf(value);
            types = new Class<?>[] {String.class, String.class};
        } else if(field.getType().isPrimitive()) {
            // ContentValues.put overloads take boxed types such as Integer, so the primitive type
            // cannot be used for the lookup and is mapped through getPutValueType.
            types = new Class<?>[] {String.class, DbReflectUtils.getPutValueType(field.getType())};
        } else if("java.util.Date".equals(field.getType().getName())) {
            params[1] = value == null ? null : ((Date) value).getTime();
            types = new Class<?>[] {String.class, Long.class};
        } else {
            // Uses the declared type directly; a type with no put overload ends in
            // NoSuchMethodException in putValue.
            types = new Class<?>[] {String.class, field.getType()};
        }
        return types;
    }

    public static <T> List<T> queryAll(SQLiteDatabase db, Class<T> clazz) {
        String tableName = clazz.getSimpleName();
        Cursor c = db.query(tableName, null, null, null, null, null, null);
        return readEntities(c, clazz);
    }

    public static <T> List<T> queryWhere(SQLiteDatabase db, Class<T> clazz, String selection, String[] selectionArgs) {
        String tableName = clazz.getSimpleName();
        Cursor c = db.query(tableName, null, selection, selectionArgs, null, null, null);
        return readEntities(c, clazz);
    }

    public static <T> List<T> queryWhereOrdered(SQLiteDatabase db, Class<T> clazz, String selection, String[] selectionArgs, String orderBy) {
        String tableName = clazz.getSimpleName();
        Cursor c = db.query(tableName, null, selection, selectionArgs, null, null, orderBy);
        return readEntities(c, clazz);
    }

    public static <T> T findByCode(SQLiteDatabase db, Class<T> clazz, String code) {
        String tableName = clazz.getSimpleName();
        Cursor c = db.query(tableName, null, "mCode=?", new String[]{ String.valueOf(code) }, null, null, null);
        // All matching rows are mapped before the first is returned; with no match the result is
        // null.
        List<T> result = readEntities(c, clazz);
        if(result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public static <T> T findByCode2(SQLiteDatabase db, Class<T> clazz, String code) {
        String tableName = clazz.getSimpleName();
        Cursor c = db.query(tableName, null, "mCode2=?", new String[]{ String.valueOf(code) }, null, null, null);
        List<T> result = readEntities(c, clazz);
        if(result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    public static <T> T findByCode2AndType(SQLiteDatabase db, Class<T> clazz, String code, int type) {
        String tableName = clazz.getSimpleName();
        // type is bound as text, e.g. 4353 becomes "4353".
        Cursor c = db.query(tableName, null, "mCode2=? AND mCodeType=?", new String[]{ code, type + ""}, null, null, null);
        List<T> result = readEntities(c, clazz);
        if(result != null && result.size() > 0) {
            return result.get(0);
        }
        return null;
    }

    // Maps each row onto a new instance through the entity's setters; the cursor is always closed
    private static <T> List<T> readEntities(Cursor c, Class<T> clazz) {
        List<T> result = new ArrayList<>();
        try {
            if(c != null && c.moveToFirst()) {
                do {
                    Field[] fields = clazz.getDeclaredFields();
                    T obj = clazz.newInstance();
                    for(Field field : fields) {
                        // Each field reads the column of the same name through the getter that
                        // matches its type. A missing column gives index -1, the getter then
                        // throws, and the outer catch ends the loop, keeping only the rows already
                        // added.
                        Object fieldValue = c.getClass().getMethod(DbReflectUtils.getCursorGetterName(field.getType()),
                                int.class).invoke(c, c.getColumnIndex(field.getName()));
                        if(field.getType() == boolean.class || field.getType() == Boolean.class) {
                            // Booleans are read back from 0/1: "1" becomes TRUE, "0" FALSE, and
                            // any other value is passed to the setter unchanged.
                            fieldValue = "0".equals(String.valueOf(fieldValue)) ? Boolean.FALSE
                                    : "1".equals(String.valueOf(fieldValue)) ? Boolean.TRUE : fieldValue;
                        } else if(field.getType() == char.class || field.getType() == Character.class) {
                            // A char is the first character of the stored text; an empty string
                            // throws here.
                            fieldValue = ((String) fieldValue).charAt(0);
                        } else if(field.getType() == Date.class) {
                            long date = (Long) fieldValue;
                            // Dates are stored as epoch milliseconds; 0 or a negative value
                            // becomes null, e.g. 0 gives a null Date.
                            fieldValue = date <= 0 ? null : new Date(date);
                        }

                        // The setter must take exactly the field's type, e.g. setX(int) for an int
                        // field and not Integer.
                        Method setterMethod = clazz.getDeclaredMethod(DbReflectUtils.getSetterName(field),
                                field.getType());

                        setterMethod.invoke(obj, fieldValue);

                    }
                    result.add(obj);
                } while (c.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(c != null) {
                c.close();
            }
        }

        return result;
    }

    public static void deleteById(SQLiteDatabase db, Class<?> clazz, long id) {
        String tableName = DbReflectUtils.getTableName(clazz);
        // The id is appended as a number, so no selection arguments are needed.
        db.delete(tableName, "id=" + id, null);
    }

    public static void updateById(SQLiteDatabase db, Class<?> clazz, ContentValues values, long id) {
        String tableName = clazz.getSimpleName();
        db.update(tableName, values, "id=" + id, null);
    }

    public static boolean insertAll(SQLiteDatabase db, List<RealTimeComplement> list) {
        boolean result = false;
        if(db != null && list != null && list.size() > 0) {
            SQLiteStatement stat = null;
            try {
                String sql = "insert into RealTimeComplement(mCode,mCodeName,mCodeType,downPrice,upPrice,preClose,mCode2,mfLtag,ml5DayVol,blockName) values(?,?,?,?,?,?,?,?,?,?)";
                stat = db.compileStatement(sql);
                // All rows share one transaction and one compiled statement, rebound per row, so
                // the batch commits together or not at all.
                db.beginTransaction();
                for (RealTimeComplement code : list) {
                    stat.bindString(1, code.getCode());
                    stat.bindString(2, code.getCodeName());
                    stat.bindString(3, code.getCodeType());
                    stat.bindDouble(4, code.getDownPrice());
                    stat.bindDouble(5, code.getUpPrice());
                    stat.bindDouble(6, code.getPreClose());
                    stat.bindString(7, code.getmCode2());
                    stat.bindDouble(8, code.getMfLtag());
                    stat.bindLong(9, code.getMl5DayVol());
                    stat.bindString(10, code.getBlockName());
                    long id = stat.executeInsert();
                    if (id < 0) {
                        // Returning here skips setTransactionSuccessful, and the finally block's
                        // endTransaction then rolls back every row already inserted. A null String
                        // getter value makes bindString throw, which is caught below with the same
                        // rollback.
                        return result;
                    }
                }
                db.setTransactionSuccessful();
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    try {
                        db.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (stat != null) {
                    stat.close();
                }
            }
        }
        return result;
    }

    public static long countByTypes(SQLiteDatabase db, String... types) {
        if(db == null) {
            return 0;
        }
        long result = 0;
        Cursor c = null;
        try {
            // An empty call falls back to this fixed set of five type codes.
            if(types.length == 0) {
                types = new String[] {"4353", "4609", "4367", "4614", "4621"};
            }
            StringBuilder builder = new StringBuilder();
            builder.append("mCodeType in (");
            for(int i = 0; i < types.length; i++) {
                if(i != types.length - 1) {
                    builder.append("?,");
                } else {
                    builder.append("?");
                }
            }
            builder.append(")");

            String sql = "select count(*) from RealTimeComplement where " + builder.toString();
            // The types are bound as arguments to the generated placeholders, never pasted into
            // the SQL.
            c = db.rawQuery(sql, types);
            // count(*) always returns exactly one row, so reading column 0 of the first row is
            // enough.
            c.moveToFirst();
            result = c.getLong(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(c != null) {
                c.close();
            }
        }
        return result;
    }
}
