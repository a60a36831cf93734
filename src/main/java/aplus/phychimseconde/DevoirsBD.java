package aplus.phychimseconde;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper for the file "tachtquestion1.db". Each method fetches the database from the
 * helper itself, so no open() call is needed first, unlike DevoirsBDD.
 */
public class DevoirsBD extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade drop the table, so every saved devoir is lost.
     */
    private static final int VERSION_BDD = 1;
    private static final String NOM_BDD = "tachtquestion1.db";

    private static final String TABLE_DEVOIRS = "table_devoirs";
    private static final String COL_ID = "id";
    /**
     * The NUM_COL_* indexes must follow the column order of COLONNES and CREATE_BDD, because
     * cursors are read by position and getAllDevoir uses SELECT *. Adding a column anywhere but
     * the end shifts every later index.
     */
    private static final int NUM_COL_ID = 0;
    private static final String COL_FILE = "file";
    private static final int NUM_COL_FILE = 1;
    private static final String COL_TITRE = "titre";
    private static final int NUM_COL_TITRE = 2;
    private static final String COL_DESCRIPTION = "description";
    private static final int NUM_COL_DESCRIPTION = 3;
    private static final String COL_DISCIPLINE = "discipline";
    private static final int NUM_COL_DISCIPLINE = 4;
    private static final String COL_NIVEAU = "niveau";
    private static final int NUM_COL_NIVEAU = 5;
    private static final String COL_SPECIALITE = "specialite";
    private static final int NUM_COL_SPECIALITE = 6;
    private static final String COL_DUREE = "duree";
    private static final int NUM_COL_DUREE = 7;
    private static final String COL_NBRQUESTION = "nbrquestion";
    private static final int NUM_COL_NBRQUESTION = 8;
    private static final String COL_LASTQUESTION = "lastquestion";
    private static final int NUM_COL_LASTQUESTION = 9;
    private static final String COL_SCORETOTAL = "scoretotal";
    private static final int NUM_COL_SCORETOTAL = 10;
    private static final String COL_SCOREELEVE = "scoreeleve";
    private static final int NUM_COL_SCOREELEVE = 11;
    private static final String COL_ETAT = "etat";
    private static final int NUM_COL_ETAT = 12;
    private static final String[] COLONNES = {COL_ID, COL_FILE, COL_TITRE, COL_DESCRIPTION, COL_DISCIPLINE,
            COL_NIVEAU, COL_SPECIALITE, COL_DUREE, COL_NBRQUESTION, COL_LASTQUESTION, COL_SCORETOTAL,
            COL_SCOREELEVE, COL_ETAT};

    /**
     * The text columns reject null, while the numeric columns accept it.
     */
    private static final String CREATE_BDD = "CREATE TABLE " + TABLE_DEVOIRS + " ("
            + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_FILE + " TEXT NOT NULL, "
            + COL_TITRE + " TEXT NOT NULL, "
            + COL_DESCRIPTION + " TEXT NOT NULL, "
            + COL_DISCIPLINE + " TEXT NOT NULL, "
            + COL_NIVEAU + " TEXT NOT NULL, "
            + COL_SPECIALITE + " TEXT NOT NULL, "
            + COL_DUREE + " TEXT NOT NULL, "
            + COL_NBRQUESTION + " INTEGER, "
            + COL_LASTQUESTION + " INTEGER, "
            + COL_SCORETOTAL + " INTEGER, "
            + COL_SCOREELEVE + " INTEGER, "
            + COL_ETAT + " INTEGER);";

    public DevoirsBD(Context context) {
        super(context, NOM_BDD, null, VERSION_BDD);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //on créé la table à partir de la requête écrite dans la variable CREATE_BDD
        db.execSQL(CREATE_BDD);
        Log.i("SQLite DB Devoir", "Creation");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        //On supprime la table et on la recrée :
        //lors de la mise à jour les données sont perdues
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVOIRS);
        // Runs after the drop, so the table comes back empty with the current schema.
        onCreate(db);
        Log.i("SQLite DB", "Upgrade");
    }

    // Lorsque l'on change la base de données
    public void onUpgrade() {
        //Ouvre la base de donnée en écriture
        SQLiteDatabase db = this.getWritableDatabase();
        //On supprime la table et on la recrée :
        //lors de la mise à jour les données sont perdues
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DEVOIRS);
        // Wipes all devoirs on demand, whatever VERSION_BDD says.
        onCreate(db);
        Log.i("SQLite DB", "Upgrade");
    }

    //Les Méthodes

    /**
     * Insert un devoir
     *
     * @param devoir un devoir
     * @return L'Id du devoir
     */
    public long insertDevoir(Devoir devoir) {
        //Ouvre la base de donnée en écriture
        SQLiteDatabase db = this.getWritableDatabase();

        //Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();

        //Ajout devoir
        values.put(COL_FILE, devoir.getFile());
        // The text columns are NOT NULL. A null in any of them makes insert return -1 instead of a
        // row id.
        values.put(COL_TITRE, devoir.getTitre());
        values.put(COL_DESCRIPTION, devoir.getDescription());
        values.put(COL_DISCIPLINE, devoir.getDiscipline());
        values.put(COL_NIVEAU, devoir.getNiveau());
        values.put(COL_SPECIALITE, devoir.getSpecialite());
        values.put(COL_DUREE, devoir.getDuree());
        values.put(COL_NBRQUESTION, devoir.getNbrQuestion());
        values.put(COL_LASTQUESTION, devoir.getLastQuestion());
        values.put(COL_SCORETOTAL, devoir.getScoreTotal());
        values.put(COL_SCOREELEVE, devoir.getScoreEleve());
        values.put(COL_ETAT, devoir.getEtat());

        //on insère l'objet dans la BDD via le ContentValues
        return db.insert(TABLE_DEVOIRS, null, values);
    }

    /**
     * Modifier un devoir
     *
     * @return le nombre de lignes modifiées
     */
    public int updateDevoir(int id, Devoir devoir) {
        //Ouvre la base de donnée en écriture
        SQLiteDatabase db = this.getWritableDatabase();

        //Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();

        //Ajout devoir
        values.put(COL_FILE, devoir.getFile());
        // Every column is rewritten, so the Devoir passed must carry all fields, not only the
        // changed ones. A null text field makes the update fail.
        values.put(COL_TITRE, devoir.getTitre());
        values.put(COL_DESCRIPTION, devoir.getDescription());
        values.put(COL_DISCIPLINE, devoir.getDiscipline());
        values.put(COL_NIVEAU, devoir.getNiveau());
        values.put(COL_SPECIALITE, devoir.getSpecialite());
        values.put(COL_DUREE, devoir.getDuree());
        values.put(COL_NBRQUESTION, devoir.getNbrQuestion());
        values.put(COL_LASTQUESTION, devoir.getLastQuestion());
        values.put(COL_SCORETOTAL, devoir.getScoreTotal());
        values.put(COL_SCOREELEVE, devoir.getScoreEleve());
        values.put(COL_ETAT, devoir.getEtat());

        //mise à jour de l'objet dans la BDD via le ContentValues
        return db.update(TABLE_DEVOIRS, values, COL_ID + " = " + id, null);
    }

    /**
     * Supprimer un devoir grâce à son id
     *
     * @param id le numéro du devoir
     * @return le nombre de lignes supprimées
     */
    public int removeDevoirWithID(int id) {
        //Ouvre la base de donnée en écriture
        SQLiteDatabase db = this.getWritableDatabase();
        //Suppression d'un devoir de la base grâce à un id
        return db.delete(TABLE_DEVOIRS, COL_ID + " = " + id, null);
    }

    /**
     * Suppression grâce au fichier
     *
     * @return le nombre de lignes supprimées
     */
    public int removeDevoirWithFile(int id) {
        //Ouvre la base de donnée en écriture
        SQLiteDatabase db = this.getWritableDatabase();
        //Suppression d'un devoir de la base grâce au fichier
        return db.delete(TABLE_DEVOIRS, COL_FILE + " = " + id, null);
    }

    /**
     * Affiche tous les devoirs
     *
     * @return liste des devoirs
     */
    public List<Devoir> getAllDevoir() {
        //Ouvre la base de donnée en lecture
        SQLiteDatabase db = this.getReadableDatabase();

        // There is no ORDER BY, so row order is whatever SQLite returns. An empty table gives
        // null, not an empty list.
        String query = "SELECT  * FROM " + TABLE_DEVOIRS;

        Cursor c = db.rawQuery(query, null);
        return cursorToListDevoir(c);
    }

    /**
     * Affiche tous les devoirs
     *
     * @return liste des devoirs
     */
    public List<Devoir> getAllDevoir2() {
        //Ouvre la base de donnée en lecture
        SQLiteDatabase db = this.getReadableDatabase();

        // Same columns as COLONNES, with the newest id first.
        Cursor c = db.query(TABLE_DEVOIRS, new String[]{COL_ID, COL_FILE, COL_TITRE, COL_DESCRIPTION,
                        COL_DISCIPLINE, COL_NIVEAU, COL_SPECIALITE, COL_DUREE, COL_NBRQUESTION, COL_LASTQUESTION,
                        COL_SCORETOTAL, COL_SCOREELEVE, COL_ETAT
                },
                null, null, null, null, COL_ID + " DESC");
        return cursorToListDevoir(c);
    }


    /**
     * Récupere un devoir grâce à son id
     */
    public Devoir showOne(int id) {
        //Ouvre la base de donnée en lecture
        SQLiteDatabase db = this.getReadableDatabase();

        // Returns null when no row has this id.
        Cursor cursor = db.query(TABLE_DEVOIRS, COLONNES
                , " id = ?", new String[]{String.valueOf(id)}, null, null, null, null);
        return cursorToDevoir(cursor);
    }


    /**
     * Récupere un devoir grâce à son fichier
     */
    public Devoir showOneWithFile(String file) {
        //Ouvre la base de donnée en lecture
        SQLiteDatabase db = this.getReadableDatabase();
        // Returns null both when no row matches and when the query throws. If several rows share
        // the file, only the first one returned is used.
        Devoir devoir = null;
        try {
            Cursor cursor = db.query(TABLE_DEVOIRS, COLONNES
                    , " file = ?", new String[]{file}, null, null, null, null);
            devoir = cursorToDevoir(cursor);
            return devoir;

        } catch (Exception ex) {
            System.out.println("Exception Occured : " + ex.toString());
            return null;
        }

    }

    //Cette méthode permet de convertir un cursor en un devoir
    private Devoir cursorToDevoir(Cursor c) {
        //si aucun élément n'a été retourné dans la requête, on renvoie null
        if (c.getCount() == 0) {
            // The cursor is closed on both paths, so callers never get an open cursor back.
            c.close();
            return null;
        } else {
            // Only the first row is read, even if the query matched several.
            c.moveToFirst(); // On se place sur le premier element
            // On créé un Devoir
            Devoir devoir = new Devoir();
            // A partir du curseur on va remplir l'objet
            devoir.setId(c.getInt(NUM_COL_ID));
            devoir.setFile(c.getString(NUM_COL_FILE));
            devoir.setTitre(c.getString(NUM_COL_TITRE));
            devoir.setDescription(c.getString(NUM_COL_DESCRIPTION));
            devoir.setDiscipline(c.getString(NUM_COL_DISCIPLINE));
            devoir.setNiveau(c.getString(NUM_COL_NIVEAU));
            devoir.setSpecialite(c.getString(NUM_COL_SPECIALITE));
            devoir.setDuree(c.getString(NUM_COL_DUREE));
            devoir.setNbrQuestion(c.getInt(NUM_COL_NBRQUESTION));
            devoir.setLastQuestion(c.getInt(NUM_COL_LASTQUESTION));
            // Scores are read as floats from INTEGER columns. SQLite keeps a non-integral value
            // such as 12.5 as REAL there, so it comes back as 12.5.
            devoir.setScoreTotal(c.getFloat(NUM_COL_SCORETOTAL));
            devoir.setScoreEleve(c.getFloat(NUM_COL_SCOREELEVE));
            devoir.setEtat(c.getInt(NUM_COL_ETAT));

            //On ferme le cursor
            c.close();

            // On retourne le devoir
            return devoir;
        }
    }

    // Cette méthode permet de convertir un cursor en une liste de devoirs
    private List<Devoir> cursorToListDevoir(Cursor c) {
        // Si aucun élément n'a été retourné dans la requête, on renvoie null
        if (c.getCount() == 0) {
            // Callers must check for null, because an empty result never yields an empty list.
            c.close();
            return null;
        } else {
            // On parcour les lignes du resultats
            // On créé une liste vide
            List<Devoir> liste = new ArrayList<Devoir>();
            c.moveToFirst(); // On se place sur le premier element
            // The do-while is valid only because the count check above guarantees at least one
            // row.
            do {
                // On créé un Devoir
                Devoir devoir = new Devoir();
                // A partir du curseur on va remplir l'objet
                devoir.setId(c.getInt(NUM_COL_ID));
                devoir.setFile(c.getString(NUM_COL_FILE));
                devoir.setTitre(c.getString(NUM_COL_TITRE));
                devoir.setDescription(c.getString(NUM_COL_DESCRIPTION));
                devoir.setDiscipline(c.getString(NUM_COL_DISCIPLINE));
                devoir.setNiveau(c.getString(NUM_COL_NIVEAU));
                devoir.setSpecialite(c.getString(NUM_COL_SPECIALITE));
                devoir.setDuree(c.getString(NUM_COL_DUREE));
                devoir.setNbrQuestion(c.getInt(NUM_COL_NBRQUESTION));
                devoir.setLastQuestion(c.getInt(NUM_COL_LASTQUESTION));
                devoir.setScoreTotal(c.getFloat(NUM_COL_SCORETOTAL));
                devoir.setScoreEleve(c.getFloat(NUM_COL_SCOREELEVE));
                devoir.setEtat(c.getInt(NUM_COL_ETAT));

                // On ajoute le devoir à la liste
                liste.add(devoir);

            } while (c.moveToNext());
            // On ferme le cursor
            c.close();
            return liste; // On retourne la liste
        }

    }

}
