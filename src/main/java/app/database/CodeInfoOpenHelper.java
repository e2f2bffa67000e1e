/*
 * Opens the codeInfo.db SQLite database at schema version 2 and builds the RealTimeComplement
 * table from that entity's declared fields by reflection. On first creation it runs the generated
 * CREATE statement. On any version change it renames the existing table to a temp name, creates a
 * fresh table and drops the temp one, so stored rows are discarded rather than migrated.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selrobex.sdk.message.entity.RealTimeComplement;

import java.lang.reflect.Field;

public class CodeInfoOpenHelper extends SQLiteOpenHelper {

	private final static String DB_NAME = "codeInfo.db";
	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on the next open, which rebuilds
	 * the table empty.
	 */
	private final static int VERSION = 2;

	
	public CodeInfoOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/*
     * 重建表, 新建表后删除旧表
     */
    private void rebuildTable(SQLiteDatabase db) {
        //修改表名，新表名为 "temp_"+ 旧表名
        StringBuffer buffer = new StringBuffer();
        buffer.append(" ALTER TABLE ");
        buffer.append("RealTimeComplement");
        buffer.append(" RENAME TO ");
        buffer.append("temp_");
        // The new name must equal TEMP_TABLE, because the DROP below removes the table by that
        // constant.
        buffer.append("RealTimeComplement");
        // The rename has to run before the CREATE, since the new table reuses the original name.
        db.execSQL(buffer.toString());
        //创建新表
        db.execSQL(buildCreateSql(RealTimeComplement.class));
        //刪除舊表
        StringBuilder builder = new StringBuilder();
        builder.append(" DROP TABLE ");
        builder.append(TEMP_TABLE);
        db.execSQL(builder.toString());
    }
	
	private static final String TEMP_TABLE = "temp_RealTimeComplement";
	
	private String buildCreateSql(Class<?> clazz) {
		StringBuilder builder = new StringBuilder();
		String tableName = DbReflectUtils.getTableName(clazz);
		builder.append("create table ").append(tableName).append(" (id " + " INTEGER PRIMARY KEY AUTOINCREMENT, ");
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			String name = field.getName();
			String typeName = field.getType().getName();
			// The key column is already written above, so an entity field named id or _id is
			// skipped rather than declared twice.
			if (name.equalsIgnoreCase("_id") || name.equalsIgnoreCase("id")) {
				continue;
			}
			builder.append(name).append(DbReflectUtils.getSqlType(typeName))
					.append(", ");
		}
		
		int length = builder.length();
		// Swaps the trailing ", " for ")": e.g. "... AUTOINCREMENT, a<type>, b<type>, " becomes
		// "... a<type>, b<type>)". With no other fields it cuts the comma after AUTOINCREMENT.
		builder.replace(length - 2, length, ")");
		return builder.toString();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
        Log.i("DBDebug", "开始建立数据表");
		db.execSQL(buildCreateSql(RealTimeComplement.class));
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Runs for any version difference, whatever the direction or gap.
		if(oldVersion != newVersion) {
            rebuildTable(db);
        }
	}

}
