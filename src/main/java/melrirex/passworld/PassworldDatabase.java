/*
 * Wraps one SQLite table that holds both password entries and credit cards, told apart by the type
 * column. Callers construct it, call open() before any query or change, and close() afterwards.
 * Every write and lookup upper-cases the account name first, so names match without regard to
 * case.
 */
package melrirex.passworld;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PassworldDatabase {
	
	private static final String DB_NAME = "PASSWORD_DB";
	/**
	 * SQLiteOpenHelper calls onUpgrade only when this is raised above the version stored in an
	 * existing file.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Every column except the id is "not null", so insert needs a non-null value for every field,
	 * including the card fields on non-card entries.
	 */
	private static final String PASSWORDS_TABLE_CREATE =
                "CREATE TABLE IF NOT EXISTS " + PasswordsMetaData.PASSWORDS_TABLE + " (" + 
                PasswordsMetaData.ID + " integer primary key autoincrement, " +
                PasswordsMetaData.TYPE_KEY + " text not null, " +
                		PasswordsMetaData.ACCOUNT_KEY + " text not null, " +
                PasswordsMetaData.USERNAME_KEY + " text not null, " +
                PasswordsMetaData.PASSWORD_KEY + " text not null," +
                PasswordsMetaData.OWNER_KEY + " text not null, " +
                PasswordsMetaData.MONTH_EXPIRY_KEY + " text not null, " +
        		PasswordsMetaData.YEAR_EXPIRY_KEY + " text not null, " +
        		PasswordsMetaData.SECURITY_CODE_KEY + " text not null);";
	
	/**
	 * Creates the table on first access through onCreate; the file is not opened until open()
	 * runs.
	 */
	PassworldDatabase.DbHelper PassworldHelper;
	SQLiteDatabase db;
	Context context;
	
	private class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase _db){
			_db.execSQL(PASSWORDS_TABLE_CREATE);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase _db, int oldVersion, int newVersion) {
		}
	}

	public PassworldDatabase(Context ctx){
		this.context = ctx;
		PassworldHelper = new DbHelper(ctx, DB_NAME, null, DB_VERSION);
    }
    
    public void open(){
        // Creates the database file and table on the first call; db is null until this runs, so
        // every other method depends on it.
        db = PassworldHelper.getWritableDatabase();
    }
    
    public void close(){
        db.close();
    }
    
    /**
     * The account name is upper-cased before storing, which is what lets isThere, update and
     * delete find it from any casing.
     */
    public void insert(String type, String account, String username, String password,String owner,String monthExpiry,String yearExpiry,String securityCode){
    	String acc=account.toUpperCase();
    	ContentValues cv = new ContentValues();
        cv.put(PasswordsMetaData.TYPE_KEY, type);
        cv.put(PasswordsMetaData.ACCOUNT_KEY, acc);
        cv.put(PasswordsMetaData.USERNAME_KEY, username);
        cv.put(PasswordsMetaData.PASSWORD_KEY, password);
    	cv.put(PasswordsMetaData.OWNER_KEY, owner);
        cv.put(PasswordsMetaData.MONTH_EXPIRY_KEY, monthExpiry);
        cv.put(PasswordsMetaData.YEAR_EXPIRY_KEY, yearExpiry);
        cv.put(PasswordsMetaData.SECURITY_CODE_KEY, securityCode);
        // SQLiteDatabase.insert reports failure by returning -1 rather than throwing, and that
        // value is discarded here.
        db.insert(PasswordsMetaData.PASSWORDS_TABLE, null, cv);
    }
    
    /**
     * Rewrites every column except type and account on the rows whose upper-cased account equals
     * the argument; no row changes if none matches.
     */
    public void update(String account, String username, String password, String owner, String monthExpiry, String yearExpiry, String securityCode){
    	String acc=account.toUpperCase();
    	ContentValues cv = new ContentValues();
    	cv.put(PasswordsMetaData.USERNAME_KEY, username);
        cv.put(PasswordsMetaData.PASSWORD_KEY, password);
        cv.put(PasswordsMetaData.OWNER_KEY, owner);
        cv.put(PasswordsMetaData.MONTH_EXPIRY_KEY, monthExpiry);
        cv.put(PasswordsMetaData.YEAR_EXPIRY_KEY, yearExpiry);
        cv.put(PasswordsMetaData.SECURITY_CODE_KEY, securityCode);
    	db.update(PasswordsMetaData.PASSWORDS_TABLE, cv, PasswordsMetaData.ACCOUNT_KEY + " = ?", new String[] {acc});
    }
    
    public void delete(String account){
    	String acc=account.toUpperCase();
    	db.delete(PasswordsMetaData.PASSWORDS_TABLE, PasswordsMetaData.ACCOUNT_KEY + " = ?", new String[] {acc});
    }
    
    public void deleteAll(){
        db.delete(PasswordsMetaData.PASSWORDS_TABLE, null, null); 
    }
     
    public Cursor queryAll(){
        // Null columns return every column, including _id; the caller owns the cursor and must
        // close it.
        return db.query(PasswordsMetaData.PASSWORDS_TABLE, null, null, null, null, null, null);
    }
    
    public Cursor queryAccounts(){
    	String [] columns = {PasswordsMetaData.ACCOUNT_KEY}; 
    	return db.query(PasswordsMetaData.PASSWORDS_TABLE, columns, null, null, null, null, null);
    }
    
    /**
     * Returns true when at least one row has the upper-cased name, since moveToFirst is false on
     * an empty result; the cursor is closed before returning.
     */
    public boolean isThere(String account){
    	String acc=account.toUpperCase();
    	//return false if the account doesn't exists,otherwise return true
    	String [] columns = {PasswordsMetaData.ACCOUNT_KEY};
    	String [] args={acc};
    	Cursor cursor=db.query(PasswordsMetaData.PASSWORDS_TABLE, columns, "account=?", args, null, null, null);
    	boolean there = cursor.moveToFirst();
    	cursor.close();
    	return there;
    }
    
    /**
     * Column and table names shared by the schema and every query; "_id" is the name Android
     * cursor adapters require for the row key.
     */
    static class PasswordsMetaData {
        static final String PASSWORDS_TABLE = "passwords";
        static final String ID = "_id";
        static final String TYPE_KEY = "type";
        static final String ACCOUNT_KEY = "account";
        static final String USERNAME_KEY = "username";
        static final String PASSWORD_KEY = "password";
        static final String OWNER_KEY = "ownerCC";
        static final String MONTH_EXPIRY_KEY = "monthExpiryCC";
        static final String YEAR_EXPIRY_KEY = "yearExpiryCC";
        static final String SECURITY_CODE_KEY = "securityCodeCC";
    }
}
