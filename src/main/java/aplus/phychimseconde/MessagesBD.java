/*
 * Stores Message records in the single table of the SQLite database "tachtquestion.db" through
 * SQLiteOpenHelper. Each write method opens the writable database and maps the twelve Message
 * getters onto columns, leaving id to SQLite. Each read method runs a query and hands the cursor
 * to cursorToMessage or cursorToListMessage, which read columns by fixed position and close the
 * cursor. Both upgrade paths drop the table and recreate it empty, so any stored rows are lost.
 */
package aplus.phychimseconde;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MessagesBD extends SQLiteOpenHelper {

	private static final String TABLE_MESSAGES = "table_messages";
	private static final String COL_ID = "id";
	private static final String COL_NUMQST = "Numqst";
	private static final String COL_ENONCE = "Enonce";
	private static final String COL_SOLUTION = "Solution";
	private static final String COL_TYPEQST = "Typeqst";
	private static final String COL_REPONSE = "Reponse";
	private static final String COL_ETATRESP = "Etatrep";
	private static final String COL_RESULTREP = "Resultrep";
	private static final String COL_RESULTALL = "Resultall";
	private static final String COL_IDDEVOIR = "Iddevoir";
	private static final String COL_DATE = "Date";
	private static final String COL_TYPE = "Type";
	private static final String COL_ETAT = "Etat";

	/**
	 * These positions must follow the column order of COLONNES and of the CREATE statement,
	 * because cursors are read by index; reordering either one shifts every field.
	 */
	private static final int NUM_COL_ID = 0;
	private static final int NUM_COL_NUMQST = 1;
	private static final int NUM_COL_ENONCE = 2;
	private static final int NUM_COL_SOLUTION = 3;
	private static final int NUM_COL_TYPEQST = 4;
	private static final int NUM_COL_REPONSE = 5;
	private static final int NUM_COL_ETATRESP = 6;
	private static final int NUM_COL_RESULTREP = 7;
	private static final int NUM_COL_RESULTALL = 8;
	private static final int NUM_COL_IDDEVOIR = 9;
	private static final int NUM_COL_DATE = 10;
	private static final int NUM_COL_TYPE = 11;
	private static final int NUM_COL_ETAT = 12;

	/**
	 * Used as the projection in query() so the cursor's column order matches the NUM_COL indexes.
	 */
	private static final String[] COLONNES = {COL_ID, COL_NUMQST, COL_ENONCE, COL_SOLUTION, COL_TYPEQST, COL_REPONSE, COL_ETATRESP, COL_RESULTREP, COL_RESULTALL, COL_IDDEVOIR, COL_DATE, COL_TYPE, COL_ETAT};
	private static final String NOM_BDD = "tachtquestion.db";

	/**
	 * Raising this makes the framework call onUpgrade, which wipes the table.
	 */
	private static final int VERSION_BDD = 1;


	public MessagesBD(Context context) {
		super(context, NOM_BDD, null, VERSION_BDD);
	}

	/**
	 * Called by the framework the first time the database is opened and no file exists yet; the
	 * NOT NULL text columns make an insert with a null statement, solution, answer or date fail.
	 */
	public void onCreate(SQLiteDatabase db){

		String CREATE_BDD_MES  = "CREATE TABLE "+ TABLE_MESSAGES + " ("
				+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
				+ COL_NUMQST + " TEXT NOT NULL, "
				+ COL_ENONCE + " TEXT NOT NULL, "
				+ COL_SOLUTION + " TEXT NOT NULL, "
				+ COL_TYPEQST + " INTEGER, "
				+ COL_REPONSE + " TEXT NOT NULL, "
				+ COL_ETATRESP + " INTEGER, "
				+ COL_RESULTREP + " INTEGER, "
				+ COL_RESULTALL + " INTEGER, "
				+ COL_IDDEVOIR + " INTEGER, "
				+ COL_DATE + " TEXT NOT NULL, "
				+ COL_TYPE + " INTEGER, "
				+ COL_ETAT + " INTEGER);";

		db.execSQL(CREATE_BDD_MES);
		Log.i("SQLite DB Devoir", "Creation");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Ignores both version numbers: the table and all its rows are dropped, then rebuilt by
		// onCreate.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES + ";");
		onCreate(db);
		Log.i("SQLite DB", "Upgrade");
	}

	/**
	 * Same reset as the framework upgrade but callable at any time, opening the writable database
	 * itself; in effect it empties the table.
	 */
	public void onUpgrade() {

		SQLiteDatabase db = this.getWritableDatabase(); 
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_MESSAGES + ";");
		this.onCreate(db);
		Log.i("SQLite DB", "Upgrade");
	}
	/**
	 * id is not put, so SQLite assigns the next autoincrement value; the result is that new row
	 * id, or -1 when the insert fails.
	 */
	public long insertMessage(Message message) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_NUMQST, message.getNumQst());
		values.put(COL_ENONCE, message.getEnonce());
		values.put(COL_SOLUTION, message.getSolution());
		values.put(COL_TYPEQST, message.getTypeQst());
		values.put(COL_REPONSE, message.getReponse());
		values.put(COL_ETATRESP, message.getEtatRep());
		values.put(COL_RESULTREP, message.getResultRep());
		values.put(COL_RESULTALL, message.getResultAll());
		values.put(COL_IDDEVOIR, message.getIdDevoir());
		values.put(COL_DATE, message.getDate());
		values.put(COL_TYPE, message.getType());
		values.put(COL_ETAT, message.getEtat());
		return db.insert(TABLE_MESSAGES, null, values);
	}

	/**
	 * Overwrites all twelve non-id columns of the row with this id and returns the number of rows
	 * changed, 0 when no row has it.
	 */
	public int updateMessage(int id, Message message){

		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(COL_NUMQST, message.getNumQst());
		values.put(COL_ENONCE, message.getEnonce());
		values.put(COL_SOLUTION, message.getSolution());
		values.put(COL_TYPEQST, message.getTypeQst());
		values.put(COL_REPONSE, message.getReponse());
		values.put(COL_ETATRESP, message.getEtatRep());
		values.put(COL_RESULTREP, message.getResultRep());
		values.put(COL_RESULTALL, message.getResultAll());
		values.put(COL_IDDEVOIR, message.getIdDevoir());
		values.put(COL_DATE, message.getDate());
		values.put(COL_TYPE, message.getType());
		values.put(COL_ETAT, message.getEtat());
		return db.update(TABLE_MESSAGES, values, COL_ID + " = " +id, null); 
	}

	public int removeMessageWithID(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(TABLE_MESSAGES, COL_ID + " = " +id, null); 
	}

	/**
	 * Deletes every row sharing this Iddevoir value and returns how many were removed.
	 */
	public int removeMessageWithIdDevoir(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		return db.delete(TABLE_MESSAGES, COL_IDDEVOIR + " = " +id, null); 
	}

	public Message getMessageWithEnonce(String enonce){
		SQLiteDatabase db = this.getWritableDatabase();
		// The statement is used as a LIKE pattern, so % and _ in it act as wildcards and ASCII
		// letters match regardless of case; only the first matching row becomes a Message.
		Cursor c = db.query(TABLE_MESSAGES, COLONNES, "Enonce LIKE ?", new String[] {enonce}, null, null, null);
		return cursorToMessage(c);
	}

	public Message getMessageWithId(int id){
		SQLiteDatabase db = this.getWritableDatabase();
		// The number is quoted and compared with LIKE, e.g. id 7 builds the clause id LIKE "7".
		Cursor c = db.query(TABLE_MESSAGES, COLONNES, "id LIKE \"" + id +"\"", null, null, null, null);
		return cursorToMessage(c);
	}

	public List<Message> getAllMessage(){
		SQLiteDatabase db = this.getReadableDatabase();
		// SELECT * returns columns in table creation order, which is what the NUM_COL indexes rely
		// on.
		String query = "SELECT  * FROM " + TABLE_MESSAGES;
		Cursor c = db.rawQuery(query, null);
		return cursorToListMessage(c);
	}  

	public List<Message> getDevoirMessage(int idDevoir){
		SQLiteDatabase db = this.getReadableDatabase();
		// The int overload writes the number into the SQL text; the String overload binds it as a
		// parameter.
		String query = "SELECT  * FROM "+TABLE_MESSAGES+" WHERE Iddevoir = '"+String.valueOf(idDevoir)+"'";
		Cursor c = db.rawQuery(query, null);
		return cursorToListMessage(c);
	}  

	public List<Message> getDevoirMessage(String idDevoir){
		SQLiteDatabase db = this.getReadableDatabase();
		String query = "SELECT  * FROM "+TABLE_MESSAGES+" WHERE Iddevoir = ?";
		Cursor c = db.rawQuery(query, new String[] {idDevoir});
		return cursorToListMessage(c);
	}

	/**
	 * Returns null for an empty result, otherwise only the first row; the cursor is closed on both
	 * paths.
	 */
	private Message cursorToMessage(Cursor c){
		if (c.getCount() == 0) {
			c.close();
			return null;
		}
		Message message = null;
		c.moveToFirst();
		message = new Message();
		//remplir le message
		message.setId(c.getInt(NUM_COL_ID));
		message.setNumQst(c.getString(NUM_COL_NUMQST));
		message.setEnonce(c.getString(NUM_COL_ENONCE));
		message.setSolution(c.getString(NUM_COL_SOLUTION));
		message.setTypeQst(c.getInt(NUM_COL_TYPEQST));
		message.setReponse(c.getString(NUM_COL_REPONSE));
		message.setEtatRep(c.getInt(NUM_COL_ETATRESP));
		// Resultrep and Resultall are declared INTEGER but are read here as floats.
		message.setResultRep(c.getFloat(NUM_COL_RESULTREP));
		message.setResultAll(c.getFloat(NUM_COL_RESULTALL));
		message.setIdDevoir(c.getInt(NUM_COL_IDDEVOIR));
		message.setDate(c.getString(NUM_COL_DATE));
		message.setType(c.getInt(NUM_COL_TYPE));
		message.setEtat(c.getInt(NUM_COL_ETAT));

		c.close();
		return message;
	}


	private List<Message> cursorToListMessage(Cursor c){
		// No rows gives null, not an empty list, so callers must check for null before iterating.
		if (c.getCount() == 0) {
			c.close();
			return null;
		}
		List<Message> liste = new ArrayList<Message>();
		Message message = null;
		c.moveToFirst();
		// The do-while is safe because the count check guarantees moveToFirst lands on a row;
		// moveToNext returns false after the last one.
		do
		{
			message = new Message();
			//remplir le message
			message.setId(c.getInt(NUM_COL_ID));
			message.setNumQst(c.getString(NUM_COL_NUMQST));
			message.setEnonce(c.getString(NUM_COL_ENONCE));
			message.setSolution(c.getString(NUM_COL_SOLUTION));
			message.setTypeQst(c.getInt(NUM_COL_TYPEQST));
			message.setReponse(c.getString(NUM_COL_REPONSE));
			message.setEtatRep(c.getInt(NUM_COL_ETATRESP));
			message.setResultRep(c.getFloat(NUM_COL_RESULTREP));
			message.setResultAll(c.getFloat(NUM_COL_RESULTALL));
			message.setIdDevoir(c.getInt(NUM_COL_IDDEVOIR));
			message.setDate(c.getString(NUM_COL_DATE));
			message.setType(c.getInt(NUM_COL_TYPE));
			message.setEtat(c.getInt(NUM_COL_ETAT));
			liste.add(message); 
		}while(c.moveToNext());
		c.close();
		return liste;
	}
}
