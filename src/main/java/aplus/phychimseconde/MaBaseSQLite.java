/*
 * Creates and resets the app's SQLite schema of two tables, table_devoirs and table_messages,
 * whose column names are held in the constants below. SQLiteOpenHelper calls onCreate once, when
 * the database file is first made, and calls onUpgrade when the version given to the constructor
 * is higher than the stored one. onUpgrade and dropTable both drop the two tables and rebuild them
 * through onCreate, so every stored row is lost.
 */
package aplus.phychimseconde;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MaBaseSQLite extends SQLiteOpenHelper {
	
	private static final String TABLE_DEVOIRS = "table_devoirs";
	private static final String COL_ID = "ID";
	private static final String COL_FILE = "File";
	private static final String COL_TITRE = "Titre";
	private static final String COL_DESCRIPTION = "Description";
	private static final String COL_DISCIPLINE = "Discipline";
	private static final String COL_NIVEAU = "Niveau";
	private static final String COL_SPECIALITE = "Specialite";
	private static final String COL_DUREE = "Duree";
	private static final String COL_NBRQUESTION = "Nbrquestion";
	private static final String COL_LASTQUESTION = "Lastquestion";
	private static final String COL_SCORETOTAL = "Scoretotal";
	private static final String COL_SCOREELEVE = "Scoreeleve";
	private static final String COL_ETAT = "Etat";
	
	private static final String TABLE_MESSAGES = "table_messages";
	/**
	 * The message table reuses the column names ID and Etat, which is allowed because they belong
	 * to a different table.
	 */
	private static final String COL_ID_MES = "ID";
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
	private static final String COL_ETAT_MES = "Etat";
	
	
	/**
	 * The TEXT columns File through Duree are NOT NULL, so every insert must supply them, while
	 * the INTEGER question and score columns may be left null. SQLite assigns ID through
	 * AUTOINCREMENT.
	 */
	private static final String CREATE_BDD = "CREATE TABLE " + TABLE_DEVOIRS + " ("
	+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COL_FILE + " TEXT NOT NULL, "
	+ COL_TITRE + " TEXT NOT NULL, " + COL_DESCRIPTION + " TEXT NOT NULL, "
	+ COL_DISCIPLINE + " TEXT NOT NULL, " + COL_NIVEAU + " TEXT NOT NULL, "
	+ COL_SPECIALITE + " TEXT NOT NULL, " + COL_DUREE + " TEXT NOT NULL, "
	+ COL_NBRQUESTION + " INTEGER, "
	+ COL_LASTQUESTION + " INTEGER, "
	+ COL_SCORETOTAL + " INTEGER, "
	+ COL_SCOREELEVE + " INTEGER, "
	+ COL_ETAT + " INTEGER"
	+ ");";
	
	
	/**
	 * Numqst, Enonce, Solution, Reponse and Date must be supplied on insert. Iddevoir is a plain
	 * INTEGER with no foreign-key constraint, so the schema does not tie it to table_devoirs.
	 */
	private static final String CREATE_BDD_MES = "CREATE TABLE " + TABLE_MESSAGES + " ("
	+ COL_ID_MES + " INTEGER PRIMARY KEY AUTOINCREMENT, "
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
	+ COL_ETAT_MES + " INTEGER"
	+ ");";


	
	public MaBaseSQLite(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
	super(context, name, factory, version);
	}
	
	
	@Override
	public void onCreate(SQLiteDatabase db) {
	    //on crée les tables à partir des requêtes écrites dans CREATE_BDD et CREATE_BDD_MES
		db.execSQL(CREATE_BDD);
		// Neither statement uses IF NOT EXISTS, so running onCreate while the tables exist throws
		// SQLException; the drops must come first.
		db.execSQL(CREATE_BDD_MES);
	}
	
	/**
	 * oldVersion and newVersion are not consulted, so any version change discards all data. DROP
	 * TABLE without IF EXISTS throws SQLException if either table is absent.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    //on supprime les tables et on les recrée
		db.execSQL("DROP TABLE " + TABLE_DEVOIRS + ";");
		db.execSQL("DROP TABLE " + TABLE_MESSAGES + ";");
		onCreate(db);
	}
	
	/**
	 * Performs the same reset as onUpgrade and can be called directly with a writable database to
	 * empty both tables.
	 */
	public void dropTable (SQLiteDatabase db){
		db.execSQL("DROP TABLE " + TABLE_DEVOIRS + ";");
		db.execSQL("DROP TABLE " + TABLE_MESSAGES + ";");
		onCreate(db);
	}


}
