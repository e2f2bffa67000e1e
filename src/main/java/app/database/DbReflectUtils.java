/*
 * Translates Java field types into what a reflective table mapper needs: the table name, a SQL
 * column type, the boxed type for a ContentValues put, the Cursor getter name and the setter name.
 * The tables agree for the listed types: int, short, long, boolean and Date are stored as INTEGER
 * and read with getInt, getShort or getLong, and float and double are stored as REAL and read with
 * getFloat or getDouble, while String and char are TEXT read with getString. All methods are
 * static and keep no state.
 */
package app.database;

import java.lang.reflect.Field;

/**
 * Maps entity classes and fields to table names, column types, ContentValues and Cursor methods.
 */
public final class DbReflectUtils {

	/**
	 * The simple class name, as DbUtils' queries use.
	 */
	public static String getTableName(Class<?> clazz) {
		return clazz.getSimpleName();
	}

	/**
	 * The column type for a field type name, with a leading space.
	 */
	public static String getSqlType(String typeName) {
		// Switches on the type's name, so primitive and boxed spellings are listed separately; for
		// example "price" + getSqlType("double") gives "price REAL", and an unlisted name such as
		// "java.lang.String" falls to TEXT.
		switch (typeName) {
			case "int":
			case "long":
			case "short":
			case "byte":
			case "boolean":
			case "java.lang.Integer":
			case "java.lang.Long":
			case "java.lang.Short":
			case "java.lang.Byte":
			case "java.lang.Boolean":
			case "java.util.Date":
				return " INTEGER";
			case "float":
			case "double":
			case "java.lang.Float":
			case "java.lang.Double":
				return " REAL";
			default:
				return " TEXT";
		}
	}

	public static boolean isStringField(Field field) {
		return field.getType() == String.class;
	}

	/**
	 * The boxed type a ContentValues.put overload takes for a primitive field type.
	 */
	public static Class<?> getPutValueType(Class<?> fieldType) {
		// Primitives map to their wrapper, since reflection hands field values back boxed; any
		// other type, such as String.class, is returned unchanged.
		if (fieldType == int.class) {
			return Integer.class;
		} else if (fieldType == long.class) {
			return Long.class;
		} else if (fieldType == float.class) {
			return Float.class;
		} else if (fieldType == double.class) {
			return Double.class;
		} else if (fieldType == short.class) {
			return Short.class;
		} else if (fieldType == byte.class) {
			return Byte.class;
		} else if (fieldType == boolean.class) {
			return Boolean.class;
		}
		return fieldType;
	}

	/**
	 * The Cursor getter that reads a column into the field type; booleans are read as 0/1 ints,
	 * dates as epoch milliseconds and chars as text.
	 */
	public static String getCursorGetterName(Class<?> fieldType) {
		if (fieldType == int.class || fieldType == Integer.class
				|| fieldType == boolean.class || fieldType == Boolean.class) {
			return "getInt";
		} else if (fieldType == long.class || fieldType == Long.class || fieldType == java.util.Date.class) {
			return "getLong";
		} else if (fieldType == float.class || fieldType == Float.class) {
			return "getFloat";
		} else if (fieldType == double.class || fieldType == Double.class) {
			return "getDouble";
		} else if (fieldType == short.class || fieldType == Short.class) {
			return "getShort";
		}
		return "getString";
	}

	/**
	 * "set" plus the field name, its first letter upper-cased unless the second letter already is
	 * (mCode gives setmCode, upPrice gives setUpPrice).
	 */
	public static String getSetterName(Field field) {
		String name = field.getName();
		// The length check keeps one-letter names on the usual path: x gives setX.
		if (name.length() > 1 && Character.isUpperCase(name.charAt(1))) {
			return "set" + name;
		}
		return "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
	}
}
