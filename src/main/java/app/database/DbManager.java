/*
 * Process-wide singleton that holds one open database from CodeInfoOpenHelper and exposes
 * RealTimeComplement lookups, delegating the SQL work to DbUtils. init(Context) must run before
 * the other methods, because they all use the database field it sets. insertAll and countByTypes
 * return false or 0 while that field is null. The lookups return null for an empty code, and the
 * list queries return null for a null array rather than an empty list.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.selrobex.sdk.message.entity.RealTimeComplement;

import java.util.List;

public class DbManager {

    private CodeInfoOpenHelper openHelper;
    private SQLiteDatabase database;

    private static DbManager instance;

    private DbManager() {

    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static DbManager getInstance() {
        if(instance == null) {
            instance = new DbManager();
        }
        return instance;
    }

    public void init(Context context) {
        openHelper = new CodeInfoOpenHelper(context);
        // SQLiteOpenHelper.getReadableDatabase normally hands back the same writable database as
        // getWritableDatabase, so inserts and deletes go through this handle too.
        database = openHelper.getReadableDatabase();
    }

    public boolean insertAll(List<RealTimeComplement> codes) {
        if(database != null && codes != null) {
            return DbUtils.insertAll(database, codes);
        }
        return false;
    }

    public RealTimeComplement findByCode(String code) {
        RealTimeComplement rtc = null;
        // Null and "" both skip the query and give null.
        if(!TextUtils.isEmpty(code)) {
            rtc = DbUtils.findByCode(database, RealTimeComplement.class, code);
        }
        return rtc;
    }

    public RealTimeComplement findByCode2(String code) {
        RealTimeComplement rtc = null;
        if(!TextUtils.isEmpty(code)) {
            rtc = DbUtils.findByCode2(database, RealTimeComplement.class, code);
        }
        return rtc;
    }

    public RealTimeComplement findByCode2AndType(String code, int type) {
        RealTimeComplement rtc = null;
        if(!TextUtils.isEmpty(code)) {
            rtc = DbUtils.findByCode2AndType(database, RealTimeComplement.class, code, type);
        }
        return rtc;
    }

    /**
     * Builds one placeholder per code, e.g. {"A","B","C"} gives "mCode in (?,?,?)", and binds the
     * codes as arguments instead of pasting them into SQL. An empty array gives "mCode in ()".
     */
    public List<RealTimeComplement> queryByCodes(String[] codes) {
        List<RealTimeComplement> result = null;
        if(codes != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("mCode in (");
            for(int i = 0; i < codes.length; i++) {
                if(i != codes.length - 1) {
                    builder.append("?,");
                } else {
                    builder.append("?");
                }
            }
            builder.append(")");
            result = DbUtils.queryWhere(database, RealTimeComplement.class, builder.toString(), codes);
        }
        return result;
    }

    /**
     * orderBy is passed unchanged as the ORDER BY clause, so it must be a valid SQL column
     * expression.
     */
    public List<RealTimeComplement> queryByCodesOrdered(String[] codes, String orderBy) {
        List<RealTimeComplement> result = null;
        if(codes != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("mCode in (");
            for(int i = 0; i < codes.length; i++) {
                if(i != codes.length - 1) {
                    builder.append("?,");
                } else {
                    builder.append("?");
                }
            }
            builder.append(")");
            result = DbUtils.queryWhereOrdered(database, RealTimeComplement.class, builder.toString(), codes, orderBy);
        }
        return result;
    }

    /**
     * Same placeholder scheme as queryByCodes, matched against mCodeType.
     */
    public List<RealTimeComplement> queryByTypes(String[] types) {
        List<RealTimeComplement> result = null;
        if(types != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("mCodeType in (");
            for (int i = 0; i < types.length; i++) {
                if (i != types.length - 1) {
                    builder.append("?,");
                } else {
                    builder.append("?");
                }
            }
            builder.append(")");
            result = DbUtils.queryWhere(database, RealTimeComplement.class, builder.toString(), types);
        }
        return result;
    }

    /**
     * Calling with no arguments makes DbUtils fall back to its default type list.
     */
    public long countByTypes(String... types) {
        return DbUtils.countByTypes(database, types);
    }

    public void clearAll() {
        database.execSQL("DELETE FROM RealTimeComplement");
        // Clearing the sqlite_sequence entry as well as the rows makes the next AUTOINCREMENT id
        // start again at 1.
        database.execSQL("update sqlite_sequence set seq=0 where name='RealTimeComplement'");
    }

    /**
     * Only the connection is closed; the singleton and its database field remain, so init must run
     * again before further use.
     */
    public void close() {
        if(database != null) {
            database.close();
        }
    }
}
