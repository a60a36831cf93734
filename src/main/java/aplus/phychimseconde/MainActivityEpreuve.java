/*
 * Builds the screen's expandable list of course parts and their sub-entries from JSON. The JSON is
 * fetched from the server when a connection is detected, and read from files saved by earlier runs
 * otherwise. onCreate sets the header buttons, records the mode and starts GetPartie. GetPartie's
 * background step fills the SparseArrays and the parallel per-row arrays, all indexed by one
 * running row number. It then hands them, with the mode flag and the interstitial ad, to
 * MyExpandableListAdapter on the UI thread. ReadSettings and WriteSettings keep the cached copies,
 * and agrandir grows the arrays when rows run past maxGroup.
 */
package aplus.phychimseconde;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivityEpreuve extends CustomWindow implements View.OnClickListener
{
    // Keys dans JSON
    private static final String TAG_EMPLOYES = "employes";
    private static final String TAG_ID = "id";
    private static final String TAG_FIRST_NAME = "nom";
    private static final String TAG_LAST_NAME = "prenom";
    private static final String TAG_EMAIL = "mail";
    private static final String TAG_ADDRESS = "adresse";
    private static final String TAG_PHONE = "telephone";
    private static final String TAG_NBR = "nbr";
    /**
     * Name of the array read from both the top-level JSON and each part's own JSON; every element
     * must carry the id, nbr and nom keys, or getString throws JSONException.
     */
    private static final String TAG_PARTIE = "partie";
    private static final String TAG_PROFESSIONAL_PHONE = "personnel";
    private static final String TAG_PERSONAL_PHONE = "professionnel";
    // string JSON
    JSONArray parties = null;
    // ID  nom partie et nombre des subConcept
    private static final String P_ID = "id";
    /**
     * Key for an entry's display name, read in both parsing loops of GetPartie.
     */
    private static final String P_NOM = "nom";
    private static final String P_NBR = "nbr";
    private static final String P_PARTIE = "partie";

    // HashMap pour besoin ListView
    ArrayList<HashMap<String, String>> partieList;

    /**
     * Created in onPreExecute and dismissed in onPostExecute; because it is not cancelable, the
     * screen stays blocked until every JSON fetch has finished.
     */
    private ProgressDialog pDialog;
    /**
     * Set to this in onCreate before GetPartie starts, because the background task passes it to
     * ReadSettings.
     */
    public Context contextMain = null;

    /**
     * Cache file for the top-level list of parts; each part's own list is cached separately under
     * its id followed by .json.
     */
    String fileUrl = numApp + ".jsonn";
    /**
     * Chosen once in onCreate from isOnline; doInBackground reads it to pick network or cached
     * files, and onPostExecute passes it to the adapter and uses it to show the offline notice.
     */
    public boolean connecte = true;

    DevoirsBD db;
    MessagesBD dbm;

    InterstitialAd mInterstitialAd;

    // Donnees de la liste extensible
    int maxGroup = 200;
    /**
     * Rows of the list are numbered by one running index k in doInBackground; these SparseArrays
     * and the arrays below all use that index, so entry k of each describes the same row.
     */
    SparseArray<Group> groups = new SparseArray<Group>();
    SparseArray<Group> types = new SparseArray<Group>();
    SparseArray<Group> liens = new SparseArray<Group>();
    SparseArray<Group> descs = new SparseArray<Group>();
    SparseArray<Group> nivs = new SparseArray<Group>();
    /**
     * Parallel per-row arrays of length maxGroup; agrandir copies them all together, so their
     * lengths must stay equal to maxGroup.
     */
    int[] idGroup = new int[maxGroup];
    String[] nameGroup = new String[maxGroup];
    /**
     * For every row, the index of its top-level part in the JSON array, whether the row is that
     * part's head or one of its sub-entries.
     */
    int[] sousGroup = new int[maxGroup];
    boolean[] isheadGroup = new boolean[maxGroup];
    boolean[] ispubGroup = new boolean[maxGroup];
    /**
     * Written only for sub-entries whose name begins with http, holding the text before @@; other
     * slots keep null.
     */
    String[] lienPub = new String[maxGroup];
    JSONArray employes = null;
    ArrayList<HashMap<String, String>> employesList = new ArrayList<HashMap<String, String>>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_epreuve);

        contextMain = this;

        // Apparition des menus
        title = (TextView) findViewById(R.id.title);
        title.setText(nameApp);
        // ButtonCours, the other buttons and title are inherited from CustomWindow; this screen
        // hides the course button and shows the rest.
        ButtonCours.setVisibility(View.GONE);
        ButtonMesQuiz.setVisibility(View.VISIBLE);
        ButtonQuiz.setVisibility(View.VISIBLE);
        ButtonHome.setVisibility(View.VISIBLE);
        // Les quizz ne sont pas autorises
        if (!getEtatMesDevoirs().equalsIgnoreCase("1")){
            // The own-quiz button stays visible only when getEtatMesDevoirs returns 1, compared
            // without regard to case.
            ButtonMesQuiz.setVisibility(View.GONE);
        }

        // Both branches start the same task; only connecte differs, and doInBackground uses it to
        // read the JSON from the server or from the cached files.
        if (isOnline()) {
            connecte = true;
            // Appel des parties
            new GetPartie().execute();
        } else {
            connecte = false;
            // Appel des parties
            new GetPartie().execute();
        }
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The same AdRequest is reused below to load the interstitial, which onPostExecute later
        // hands to the list adapter.
        mAdView.loadAd(adRequest);

        // Prepare the Interstitial Ad
        mInterstitialAd = new InterstitialAd(this);
        // Insert the Ad Unit ID
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed()
            {
            }
        });
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

    }

    /**
     * Methodes generiques
     */
    @Override
    public String ReadSettings(Context context, String fichier)
    {
        // Reads the whole file in chunks of up to 12550 chars appended to a StringBuilder; any
        // exception is swallowed, and when nothing was collected the result becomes an empty
        // string, so callers never receive null.
        FileInputStream fIn = null;
        InputStreamReader isr = null;

        char[] inputBuffer = new char[12550];
        String test = null;
        // Lecture des conf
        try {
            fIn = context.openFileInput(fichier);
            isr = new InputStreamReader(fIn);
            StringBuilder lu = new StringBuilder();
            int n;
            while ((n = isr.read(inputBuffer)) > 0) lu.append(inputBuffer, 0, n);
            test = lu.toString();
            isr.close();

        } catch (Exception e) {
        }
        if (test == null) test = "";
        return test;
    }

    // Agrandit les tableaux de la liste quand les parties depassent maxGroup
    void agrandir()
    {
        // Doubling, for example 200 to 400, keeps existing entries through Arrays.copyOf, while
        // new int and boolean slots start at 0 and false and new String slots at null;
        // doInBackground calls this when k equals maxGroup, just before writing index k.
        maxGroup = maxGroup * 2;
        idGroup = Arrays.copyOf(idGroup, maxGroup);
        nameGroup = Arrays.copyOf(nameGroup, maxGroup);
        sousGroup = Arrays.copyOf(sousGroup, maxGroup);
        isheadGroup = Arrays.copyOf(isheadGroup, maxGroup);
        ispubGroup = Arrays.copyOf(ispubGroup, maxGroup);
        lienPub = Arrays.copyOf(lienPub, maxGroup);
    }

    public void testerDevoir2()
    {
        // Creation des autres devoirs pour le menu Mes Quizzs
        db = new DevoirsBD(this);
        // onUpgrade runs on the DevoirsBD before two sample assignments, files 1002 and 1003, are
        // inserted, each with 20 questions, last question 15 and score total 20.
        db.onUpgrade();

        Devoir devoir;
        String titre;
        String description;
        String discipline;
        String niveau;
        String specialite;
        String duree;
        int etat;
        int nbrQuestion;
        int lastQuestion;
        int scoreTotal;
        String file;

        file = "1002";
        titre = "ici c est un texte de description qui ne demande pas de reponse";
        description = "Reproduction sexu\ufffde et type de reproduction2";
        discipline = "Sciences de la vie et de la terre";
        niveau = "Terminale";
        specialite = "sciences";
        etat = 0;
        duree = "00:15:00";
        nbrQuestion = 20;
        lastQuestion = 15;
        scoreTotal = 20;
        devoir = new Devoir(file, titre, description, discipline, niveau, specialite, duree, nbrQuestion, lastQuestion, scoreTotal, 4, etat);
        db.insertDevoir(devoir);
        // Description du devoir envoyé du prof
        file = "1003";
        titre = "ici c est un texte de description qui ne demande pas de reponse et qui provient du prof";
        description = "";
        discipline = "Sciences de la vie et de la terre";
        niveau = "Terminale";
        specialite = "sciences";
        etat = 0;
        duree = "00:15:00";
        nbrQuestion = 20;
        lastQuestion = 15;
        scoreTotal = 20;
        devoir = new Devoir(file, titre, description, discipline, niveau, specialite, duree, nbrQuestion, lastQuestion, scoreTotal, 4, etat);
        db.insertDevoir(devoir);
    }

    public void WriteSettings(String data, String fichier)
    {
        FileOutputStream fOut = null;
        OutputStreamWriter osw = null;
        try {
            // MODE_PRIVATE replaces any earlier content of the file, so each successful fetch
            // overwrites the cached copy; write errors are caught here and not reported to the
            // caller.
            fOut = openFileOutput(fichier,
                    MODE_PRIVATE);
            osw = new OutputStreamWriter(fOut);
            osw.write(data);
            osw.flush();

        } catch (Exception e) {
        } finally {
            // Closing sits in finally so both streams are released even when the write throws; the
            // writer is closed before the file stream under it.
            try {
                if (osw != null) osw.close();
                if (fOut != null) fOut.close();
            } catch (IOException ignored) {
            }
        }
    }

    // On peut capter l etat de la connexion
    public boolean isOnline()
    {
        // A network that is still connecting counts as online; with no active network,
        // getActiveNetworkInfo returns null and the result is false.
        ConnectivityManager cm = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    public void afficheMessage(String mess)
    {
        // Shows a dialog titled with the app name whose only button, OK, has an empty handler, so
        // pressing it just dismisses the dialog.
        AlertDialog.Builder boite3 = new AlertDialog.Builder(this);
        boite3.setTitle(nameApp);
        boite3.setIcon(R.drawable.ic_launcher);
        boite3.setMessage(mess);

        boite3.setNegativeButton("OK", new DialogInterface.OnClickListener()
        {

            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        boite3.show();
    }

    // Donnees de test pour la liste extensible
    public void createData()
    {
        // Builds five fixed test rows keyed 0 to 4 in the same SparseArrays GetPartie fills, with
        // five children each in groups, types, liens and descs; the nivs entries get no children.
        for (int j = 0; j < 5; j++) {
            Group group = new Group("Testerr sdsv wefwe wewewe d dsj diks ksdj sdjdf dd sdsdd sdfd dkf sdfksdjfd kdsjd dskdjsd" + j);
            Group type = new Group("web" + j);
            Group lien = new Group("lien" + j);
            Group desc = new Group("desc" + j);
            Group niv = new Group("niv" + j);
            for (int i = 0; i < 5; i++) {
                group.children.add("SubItemiciwefwfwewefwefwefwwfewfwefewfwewwewew" + i);
                type.children.add("web" + i);
                lien.children.add("lien" + i);
                desc.children.add("desc" + i);
            }
            groups.append(j, group);
            types.append(j, type);
            liens.append(j, lien);
            descs.append(j, desc);
            nivs.append(j, niv);
        }
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetPartie extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread before doInBackground, so the progress dialog is up during all
            // the network and file work.
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(MainActivityEpreuve.this);
            pDialog.setMessage("Chargement...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            // Creating service handler class instance
            ServiceHandler sh = new ServiceHandler();
            String jsonStr = "";

            // Offline, only the cached top-level file is read; online, the server response is
            // saved for later offline runs, and any exception from the call or the save falls back
            // to the cached file.
            if (!connecte) {
                try {
                    // Lecture de la copie locale
                    jsonStr = ReadSettings(contextMain, fileUrl);
                } catch (Exception e) {

                    e.printStackTrace();
                }
            } else {// Making a request to url and getting response
                try {
                    jsonStr = sh.makeServiceCall(url, 1);
                    // Sauvegarde locale pour le mode hors connexion
                    WriteSettings(jsonStr, fileUrl);
                } catch (Exception e) {
                    // En cas d'echec, lecture de la copie locale

                    try {
                        jsonStr = ReadSettings(contextMain, fileUrl);
                    } catch (Exception ei) {

                        ei.printStackTrace();
                    }
                }
            }
            if (jsonStr != null) {
                try {
                    // Parsing is two-level: each top-level part becomes a head row, followed by
                    // one row per sub-entry from that part's own JSON. Example: part A with 3
                    // sub-entries and part B with 2 give rows 0 for A's head, 1 to 3 for A's
                    // entries, 4 for B's head and 5 to 6 for B's entries, with sousGroup
                    // 0,0,0,0,1,1,1.
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    parties = jsonObj.getJSONArray(TAG_PARTIE);
                    // k counts rows across both levels, while i counts only top-level parts.
                    int k = 0;
                    // looping through All Parties
                    for (int i = 0; i < parties.length(); i++) {
                        JSONObject c = parties.getJSONObject(i);

                        String id = c.getString(TAG_ID);
                        // The value is not kept, but getString throws JSONException when the key
                        // is missing, which ends parsing of all remaining parts.
                        c.getString(TAG_NBR);


                        String aff = c.getString(P_NOM);
                        aff = aff.replace("\u0092", "'");
                        // Remplissage
                        Group group = new Group(aff);
                        // The type, link and description groups carry only the row number as their
                        // text, one per row.
                        Group group2 = new Group(k + "");
                        Group group3 = new Group(k + "");
                        Group group4 = new Group(k + "");

                        groups.append(k, group);
                        types.append(k, group2);
                        liens.append(k, group3);
                        descs.append(k, group4);
                        // The SparseArrays grow on their own, but the plain arrays must be
                        // enlarged before index k is written; k rises by one per row, so an
                        // equality test catches the limit.
                        if (k == maxGroup) agrandir();
                        // Pour aller dans le quizz
                        idGroup[k] = Integer.parseInt(id);
                        nameGroup[k] = aff;
                        // A head row records its own part index i, and its sub-entries below
                        // record the same i.
                        sousGroup[k] = i;
                        isheadGroup[k] = true;
                        ispubGroup[k] = false;

                        k++;

                        /**
                         * Travail encours pour remplissage partie
                         */


                        String jsonStr1 = "";
                        // Same network-or-cache choice as for the top level, with the part's id
                        // naming both the file fetched under url1 and the local cache file.
                        if (!connecte) {
                            try {
                                // Lecture de la copie locale
                                jsonStr1 = ReadSettings(contextMain, id + ".json");
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        } else {// Making a request to url and getting response
                            try {
                                jsonStr1 = sh.makeServiceCall(url1 + id + ".json", 1);
                                // Sauvegarde locale pour le mode hors connexion
                                WriteSettings(jsonStr1, id + ".json");
                            } catch (Exception e) {
                                // En cas d'echec, lecture de la copie locale

                                try {
                                    jsonStr1 = ReadSettings(contextMain, id + ".json");
                                } catch (Exception ei) {

                                    ei.printStackTrace();
                                }
                            }

                        }

                        if (jsonStr1 != null) {
                            try {
                                // A JSONException in one part's JSON is caught inside the outer
                                // loop, so that part's head row stays and parsing moves on to the
                                // next part.
                                JSONObject jsonObj1 = new JSONObject(jsonStr1);

                                // Getting JSON Array node
                                JSONArray parties1 = jsonObj1.getJSONArray(TAG_PARTIE);

                                // looping through All Parties
                                for (int j = 0; j < parties1.length(); j++) {
                                    JSONObject c1 = parties1.getJSONObject(j);

                                    String id1 = c1.getString(TAG_ID);
                                    String name2 = c1.getString(P_NOM);
                                    name2 = name2.replace("\u0092", "'");
                                    c1.getString(TAG_NBR);


                                    // Remplissage
                                    Group group5 = new Group(name2);
                                    // Checked before ispubGroup[k] is set, since that write is the
                                    // first use of index k for this row.
                                    if (k == maxGroup) agrandir();
                                    ispubGroup[k] = false;
                                    // Cas particulier pour prevenir d un lien de pub
                                    if (name2.length() > 3) {
                                        String debut = name2.substring(0, 4);
                                        if (debut.equalsIgnoreCase("http")) {
                                            String[] m = name2.split("@@");
                                            String lienn = m[0];
                                            String label = "";
                                            if (m.length > 1) label = m[1];
                                            group5 = new Group(label);
                                            ispubGroup[k] = true;
                                            lienPub[k] = lienn;
                                        }
                                    }

                                    Group group6 = new Group(k + "");
                                    Group group7 = new Group(k + "");
                                    Group group8 = new Group(k + "");

                                    groups.append(k, group5);
                                    types.append(k, group6);
                                    liens.append(k, group7);
                                    descs.append(k, group8);
                                    // Pour aller dans le quizz
                                    idGroup[k] = Integer.parseInt(id1);
                                    // nameGroup keeps the full name, link part included, even when
                                    // the displayed group uses only the label.
                                    nameGroup[k] = name2;
                                    sousGroup[k] = i;
                                    isheadGroup[k] = false;


                                    k++;


                                }
                            } catch (final JSONException e) {

                                e.printStackTrace();
                            }
                        } else {
                            Log.e("ServiceHandler", "Couldn't get any data from the url");
                        }
                    }
                } catch (final JSONException e) {

                    e.printStackTrace();
                }

            } else {
                Log.e("ServiceHandler", "Couldn't get any data from the url");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            // Runs on the UI thread after doInBackground returns, so the adapter gets the final
            // arrays, including any replaced by agrandir.
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            /**
             * Updating parsed JSON data into ListView
             * */
            ExpandableListView listView = (ExpandableListView) findViewById(R.id.listView);
            MyExpandableListAdapter adapter = new MyExpandableListAdapter(MainActivityEpreuve.this, groups, types, liens, descs,
                    nivs, idGroup, nameGroup, sousGroup, isheadGroup, ispubGroup, lienPub, connecte, MODE_PRIVATE, mInterstitialAd);
            listView.setAdapter(adapter);
            // In offline mode, the info1 notice appears after the cached list has been set on the
            // view.
            if (!connecte) {

                afficheMessage(getString(R.string.info1));
            }


        }

    }


    /**
     * Bar du haut
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Adds no handling of its own; every item is passed to CustomWindow.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onClick(View view)
    {

    }

}
