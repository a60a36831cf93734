package aplus.phychimseconde;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Wrapper over a MaBaseSQLite for tachtquestion0.db, a separate file from the tachtquestion.db
 * used by MessagesBD. open() must run before any other method, since bdd stays null until then.
 */
public class MessagesBDD {  

	private static final String TABLE_MESSAGES = "table_messages";
	/**
	 * SQLite column names are case-insensitive, so "ID" also matches a column declared "id".
	 */
	private static final String COL_ID = "ID";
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

	private SQLiteDatabase bdd;

	private MaBaseSQLite maBaseSQLite;

	private static final String NOM_BDD = "tachtquestion0.db";

	private static final int VERSION_BDD = 1;

	public MessagesBDD(Context context){
		//On créer la BDD et sa table
	  
		maBaseSQLite = new MaBaseSQLite(context, NOM_BDD, null, VERSION_BDD);
	} 

	public void open(){
		//on ouvre la BDD en écriture
		bdd = maBaseSQLite.getWritableDatabase();
	}

	/**
	 * Every method shares the one handle, so after close() they need open() again.
	 */
	public void close(){
		//on ferme l'accès à la BDD
		bdd.close();
	}

	/**
	 * Returns the shared handle; closing it through this reference also closes it for this
	 * wrapper.
	 */
	public SQLiteDatabase getBDD(){
		return bdd;
	}

	public long insertMessage(Message message){
		//Création d'un ContentValues (fonctionne comme une HashMap)
		ContentValues values = new ContentValues();
		//on lui ajoute une valeur associée à une clé (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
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

		//on insère l'objet dans la BDD via le ContentValues
		return bdd.insert(TABLE_MESSAGES, null, values);
	}

	public int updateMessage(int id, Message message){
		//La mise à jour à proprement parlé se fait ici
		//Il faut juste préciser quel Message on doit mettre à jour grâce à l'ID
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
		// Returns the number of rows updated, 0 when no row has that ID.
		return bdd.update(TABLE_MESSAGES, values, COL_ID + " = " +id, null);
	}    

	public int removeMessageWithID(int id){   

		//Suppression d'un Message de la BDD grâce à l'ID
		return bdd.delete(TABLE_MESSAGES, COL_ID + " = " +id, null);
	}

	public Message getMessageWithEnonce(String enonce){
		//Récupère dans un Cursor les valeur correspondant à un Message contenu dans la BDD (ici on sélectionne le Message grâce à son enonce
		Cursor c = bdd.query(TABLE_MESSAGES, new String[] {COL_ID, COL_NUMQST, COL_ENONCE, COL_SOLUTION, COL_TYPEQST, COL_REPONSE, COL_ETATRESP, COL_RESULTREP, COL_RESULTALL, COL_IDDEVOIR, COL_DATE, COL_TYPE, COL_ETAT}, COL_ENONCE + " LIKE ?", new String[] {enonce}, null, null, null);
		return cursorToMessage(c);
	}

	//Cette méthode permet de convertir un cursor en un message
	private Message cursorToMessage(Cursor c){
		//si aucun élément n'a été retourné dans la requête, on renvoie null
		if (c.getCount() == 0) {
			c.close();
			return null;
		}

		//Sinon on se place sur le premier élément
		c.moveToFirst();
		//On créé un message
		Message message = new Message();
		//on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
		message.setId(c.getInt(NUM_COL_ID));
		message.setNumQst(c.getString(NUM_COL_NUMQST));
		message.setEnonce(c.getString(NUM_COL_ENONCE));
		message.setSolution(c.getString(NUM_COL_SOLUTION));
		message.setTypeQst(c.getInt(NUM_COL_TYPEQST));
		message.setReponse(c.getString(NUM_COL_REPONSE));
		message.setEtatRep(c.getInt(NUM_COL_ETATRESP));
		// getInt drops any fractional part stored in these two columns.
		message.setResultRep(c.getInt(NUM_COL_RESULTREP));
		message.setResultAll(c.getInt(NUM_COL_RESULTALL));
		message.setIdDevoir(c.getInt(NUM_COL_IDDEVOIR));
		message.setDate(c.getString(NUM_COL_DATE));
		message.setType(c.getInt(NUM_COL_TYPE));
		message.setEtat(c.getInt(NUM_COL_ETAT));


		c.close();

		//On retourne le message
		return message;
	}  
}
