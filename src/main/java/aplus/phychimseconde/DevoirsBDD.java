package aplus.phychimseconde;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper around a MaBaseSQLite helper for "tachtquestion0.db". Every query method uses bdd, so
 * open() must be called first and close() when done. Before open(), bdd is null.
 */
public class DevoirsBDD {

    private static final int VERSION_BDD = 1;
    /**
     * This is a separate file from DevoirsBD's "tachtquestion1.db", so rows saved through one
     * class are not visible to the other.
     */
    private static final String NOM_BDD = "tachtquestion0.db";

    private static final String TABLE_DEVOIRS = "table_devoirs";
    private static final String COL_ID = "ID";
    /**
     * These indexes assume the table lists its columns in this order, since getAllDevoir reads
     * SELECT * by position.
     */
    private static final int NUM_COL_ID = 0;
    private static final String COL_FILE = "File";
    private static final int NUM_COL_FILE = 1;
    private static final String COL_TITRE = "Titre";
    private static final int NUM_COL_TITRE = 2;
    private static final String COL_DESCRIPTION = "Description";
    private static final int NUM_COL_DESCRIPTION = 3;
    private static final String COL_DISCIPLINE = "Discipline";
    private static final int NUM_COL_DISCIPLINE = 4;
    private static final String COL_NIVEAU = "Niveau";
    private static final int NUM_COL_NIVEAU = 5;
    private static final String COL_SPECIALITE = "Specialite";
    private static final int NUM_COL_SPECIALITE = 6;
    private static final String COL_DUREE = "Duree";
    private static final int NUM_COL_DUREE = 7;
    private static final String COL_NBRQUESTION = "Nbrquestion";
    private static final int NUM_COL_NBRQUESTION = 8;
    private static final String COL_LASTQUESTION = "Lastquestion";
    private static final int NUM_COL_LASTQUESTION = 9;
    private static final String COL_SCORETOTAL = "Scoretotal";
    private static final int NUM_COL_SCORETOTAL = 10;
    private static final String COL_SCOREELEVE = "Scoreeleve";
    private static final int NUM_COL_SCOREELEVE = 11;
    private static final String COL_ETAT = "Etat";
    private static final int NUM_COL_ETAT = 12;

    private SQLiteDatabase bdd;

    private MaBaseSQLite maBaseSQLite;

    public DevoirsBDD(Context context) {
        //On créer la BDD et sa table
        maBaseSQLite = new MaBaseSQLite(context, NOM_BDD, null, VERSION_BDD);
    }

    public void open() {
        //on ouvre la BDD en écriture
        bdd = maBaseSQLite.getWritableDatabase();
    }

    /**
     * bdd keeps pointing at the closed database, so call open() again before reusing this object.
     */
    public void close() {
        //on ferme l'accès à la BDD
        bdd.close();
    }

    /**
     * null until open() has been called.
     */
    public SQLiteDatabase getBDD() {
        return bdd;
    }

    // Insert un devoir
    public long insertDevoir(Devoir devoir) {
        //Création d'un ContentValues (fonctionne comme une HashMap)
        ContentValues values = new ContentValues();
        //on lui ajoute une valeur associée à une clé (qui est le nom de la colonne dans laquelle on veut mettre la valeur)
        values.put(COL_FILE, devoir.getFile());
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
        return bdd.insert(TABLE_DEVOIRS, null, values);
    }

    //mise à jour d'un devoir
    public int updateDevoir(int id, Devoir devoir) {
        //La mise à jour d'un devoir dans la BDD fonctionne plus ou moins comme une insertion
        //il faut simplement préciser quel devoir on doit mettre à jour grâce à l'ID
        ContentValues values = new ContentValues();
        // Every column is written, so the stored values are overwritten by whatever devoir holds,
        // including fields it never set.
        values.put(COL_FILE, devoir.getFile());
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

        // Returns the number of rows changed, which is 0 when no row has this id.
        return bdd.update(TABLE_DEVOIRS, values, COL_ID + " = " + id, null);
    }

    public int removeDevoirWithID(int id) {
        //Suppression d'un devoir de la BDD grâce à l'ID
        return bdd.delete(TABLE_DEVOIRS, COL_ID + " = " + id, null);
    }

    public List<Devoir> getAllDevoir() {

        // There is no ORDER BY, and an empty table gives null rather than an empty list.
        String query = "SELECT  * FROM " + TABLE_DEVOIRS;

        Cursor c = bdd.rawQuery(query, null);
        return cursorToListDevoir(c);
    }

    //retourne sous la forme d'un Devoir
    public Devoir getDevoirWithTitre(String titre) {
        //Récupère dans un Cursor les valeurs correspondant à un devoir contenu dans la BDD (ici on sélectionne le devoir grâce à son titre)
        Cursor c = bdd.query(TABLE_DEVOIRS, new String[]{COL_ID, COL_FILE, COL_TITRE, COL_DESCRIPTION,
                        COL_DISCIPLINE, COL_NIVEAU, COL_SPECIALITE, COL_DUREE, COL_NBRQUESTION, COL_LASTQUESTION,
                        COL_SCORETOTAL, COL_SCOREELEVE, COL_ETAT
                },
                COL_TITRE + " LIKE ?", new String[]{titre}, null, null, null);
        // LIKE makes % and _ in titre act as wildcards and ignores ASCII case, so more than one
        // row can match. Only the first is returned, or null if none match.
        return cursorToDevoir(c);
    }

    //Cette méthode permet de convertir un cursor en un devoir
    private Devoir cursorToDevoir(Cursor c) {
        //si aucun élément n'a été retourné dans la requête, on renvoie null
        if (c.getCount() == 0) {
            c.close();
            return null;
        }

        //Sinon on se place sur le premier élément
        c.moveToFirst();
        //On créé un devoir
        Devoir devoir = new Devoir();
        //on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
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
        //On ferme le cursor
        c.close();

        //On retourne le devoir
        return devoir;
    }

    //Cette méthode permet de convertir un cursor en une liste de devoirs
    private List<Devoir> cursorToListDevoir(Cursor c) {
        //si aucun élément n'a été retourné dans la requête, on renvoie null
        if (c.getCount() == 0) {
            c.close();
            // Callers must test for null, because no empty list is ever returned.
            return null;
        }

        List<Devoir> liste = new ArrayList<Devoir>();
        //Sinon on se place sur le premier élément
        c.moveToFirst();
        // The do-while is safe because the count check guarantees at least one row.
        do {
            //On créé un devoir
            Devoir devoir = new Devoir();
            //on lui affecte toutes les infos grâce aux infos contenues dans le Cursor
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

            liste.add(devoir);

        } while (c.moveToNext());
        //On ferme le cursor
        c.close();
        // Logs the whole list on every read.
        Log.i("SQLite DB : Show All  : ", liste.toString());
        //On retourne la liste
        return liste;
    }

}
