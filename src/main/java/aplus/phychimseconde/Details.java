/*
 * Shows the list of entries for one group, whose id arrives as the "num" intent extra. onCreate
 * reads the extras, adjusts the inherited buttons, starts BackgroundProcessor and loads an
 * interstitial ad. On a worker thread, getLienPosition fetches the group's JSON when online and
 * caches it in a private file, or reads that cache when offline or when the fetch throws, then
 * turns each "lien" entry into an App in the shared liste. onPostExecute then binds liste to a
 * MessageAdapterDetails and replaces the title with the group name.
 */
package aplus.phychimseconde;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits from CustomWindow the title view, the buttons, nameApp, url0, racine, sdcardExistante
 * and creeSdcardDossier used below.
 */
public class Details extends CustomWindow implements View.OnClickListener {

    /**
     * Les liens du Devoir
     * <li>Identifiant du Devoir
     */
    public static final String L_ID = "id";

    /**
     * JSON keys that getLienPosition reads from each entry of the array named by L_LIEN.
     */
    public static final String L_TITRE = "titre";
    public static final String L_DESC = "desc";
    public static final String L_TYPE = "type";
    public static final String L_URL = "url";
    public static final String L_LIEN = "lien";

    private ListView maListViewPerso;

    /**
     * Remplissage de la liste déroulante
     */
    ArrayList<HashMap<String, String>> listItem;

    /**
     * Pour stocker les éléments dans la liste déroulante
     */
    HashMap<String, String> map;

    /**
     * Progress box
     */
    ProgressDialog progressBar;

    /**
     * Le Code Ussd Orange
     */
    String ussdCodeORANGE = Uri.encode("#") + "131*1*3" + Uri.encode("#");

    /**
     * The Ussd Code Mtn
     */
    String ussdCodeMTN = "*148*1" + Uri.encode("#");

    /**
     * Liste des éléments affichés
     */
    List<App> liste = new ArrayList<App>();

    JSONArray parties = null;

    /**
     * connexion à internet
     */
    ServiceHandler sh = new ServiceHandler();

    /**
     * Identifiant du groupe à charger
     */
    String num = "";
    /**
     * Nom du groupe
     */
    String nameGroup = "";

    /**
     * Holds the last parsed "lien" array and is overwritten on each getLienPosition call.
     */
    JSONArray arrayliens = null;

    /**
     * Interstitial Full Screen
     */
    InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.details);
        maListViewPerso = (ListView) findViewById(R.id.listviewperso);

        //Remplissage de la liste déroulante
        listItem = new ArrayList<HashMap<String, String>>();
        Bundle extras = getIntent().getExtras();

        // Without extras, num and nameGroup keep their empty defaults, so the request targets url0
        // + ".json".
        if (extras != null) {
            num = extras.getString("num");
            nameGroup = extras.getString("nameGroup");
        }
        title = (TextView) findViewById(R.id.titreDetail);
        // nameApp shows only while loading, because onPostExecute replaces it with nameGroup.
        title.setText(nameApp);

        ButtonCours.setVisibility(View.GONE);
        ButtonMesQuiz.setVisibility(View.VISIBLE);
        ButtonQuiz.setVisibility(View.VISIBLE);
        ButtonHome.setVisibility(View.VISIBLE);

        creeSdcardDossier("APLUS");
        // Started only after num is set, because doInBackground reads num from the worker thread.
        new BackgroundProcessor().execute();

        // Interstitial Full Screen
        // Création de l'interstitiel et remplissage avec l'id de celui ci
        mInterstitialAd = new InterstitialAd(this);
        // The ad is handed to MessageAdapterDetails in onPostExecute, so it must be created and
        // loading before the task finishes.
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        // Interstitial Full Screen
        // Ecouteur lorsque l'interstitiel se ferme
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }
        });
        //Chargement de la publicité
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * conexion internet
     *
     * @return true si connecté, false sinon
     */
    public boolean isOnline() {
        // A null active network counts as offline, and a connecting network counts as online.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Affiche les Titres
     */
    public void afficheList() {

        // set adapter for list view by passing data and view
        final SimpleAdapter adapter = new SimpleAdapter(getBaseContext(), listItem, R.layout.affichageitem_details,
                new String[]{"img", "titre"}, new int[]{R.id.img, R.id.titre});

        // Binds listItem by mapping the "img" and "titre" keys of each HashMap to the row views.
        maListViewPerso.setAdapter(adapter);

        maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // on récupère la HashMap contenant les infos de notre item
                // (titre, description, img)
                HashMap<String, String> map = (HashMap<String, String>) maListViewPerso
                        .getItemAtPosition(position);
                String ligne = map.get("ligne");
                // A row whose "ligne" is "1" ignores clicks. "2" opens a web page with ACTION_VIEW
                // and then closes this activity. "3" opens a page and keeps the activity open.
                if (!ligne.equalsIgnoreCase("1")) {
                    if (ligne.equalsIgnoreCase("2")) {
                        Uri uri = Uri.parse("http://studio.example/api/partage/epreuvebacl/partagecamarade.php");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                        finish();

                    } else if (ligne.equalsIgnoreCase("3")) {
                        String lien = "http://studio.example/policy/epr/phychimseconde/index.php";
                        Uri uri = Uri.parse(lien);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if (ligne.equalsIgnoreCase("14")) {

                    }
                }

            }
        });
    }

    /**
     * Lit le contenu d'un fichier interne
     */
    @Override
    public String ReadSettings(Context context, String file) {
        FileInputStream fIn = null;
        InputStreamReader isr = null;

        // Reads up to 12550 chars per call and appends only the n chars actually read, so a short
        // final chunk adds no stale characters from the buffer.
        char[] inputBuffer = new char[12550];
        String data = null;
        try {
            fIn = context.openFileInput(file);
            isr = new InputStreamReader(fIn);
            StringBuilder lu = new StringBuilder();
            int n;
            while ((n = isr.read(inputBuffer)) > 0) lu.append(inputBuffer, 0, n);
            data = lu.toString();
            isr.close();
        } catch (Exception e) {

        }

        // A missing file or any read error leaves data null, so callers get an empty string
        // instead.
        if (data == null)
            data = "";

        return data;
    }

    public void WriteSettings(String data, String file) {
        FileOutputStream fOut = null;
        OutputStreamWriter osw = null;

        try {
            // MODE_PRIVATE replaces any earlier content of the file, and write errors are silently
            // ignored.
            fOut = openFileOutput(file, MODE_PRIVATE);
            osw = new OutputStreamWriter(fOut);
            osw.write(data);
            osw.flush();

        } catch (Exception e) {
        } finally {
            try {
                osw.close();
                fOut.close();
            } catch (IOException e) {
            }
        }
    }

    public void getLienPosition(String idPere) {
        ServiceHandler sh = new ServiceHandler();
        String jsonStr = "";
        // When offline, only the cached copy is used. For num "7" that is the private file
        // "7.jsone".
        if (isOnline() == false) {
            try {

                jsonStr = ReadSettings(this, idPere + ".jsone");

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Making a request to url and getting response
            try {

                // For num "7" this requests url0 + "7.json" and saves the response to "7.jsone"
                // for offline use. If the call throws, the cached copy is read instead.
                jsonStr = sh.makeServiceCall(url0 + idPere + ".json", 1);
                WriteSettings(jsonStr, idPere + ".jsone");
            } catch (Exception e) {

                try {

                    jsonStr = ReadSettings(this, idPere + ".jsone");

                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        // ReadSettings never returns null, so an empty cache reaches new JSONObject(""), which
        // throws JSONException and leaves liste unchanged.
        if (jsonStr != null) {
            try {

                JSONObject jsonObj = new JSONObject(jsonStr);

                // Getting JSON Array node
                arrayliens = jsonObj.getJSONArray(L_LIEN);

                // Parcour les liens
                for (int i = 0; i < arrayliens.length(); i++) {
                    JSONObject c = arrayliens.getJSONObject(i);

                    c.getString(L_ID);

                    String titre = c.getString(L_TITRE);
                    // Replaces the literal text u0092 in the title with an apostrophe.
                    titre = titre.replace("u0092", "'");
                    String desc = c.getString(L_DESC);
                    desc.replace("u0092", "'");
                    String url = c.getString(L_URL);
                    String type = c.getString(L_TYPE);

                    // liste is never cleared, so every call appends to the entries already in it.
                    App app = new App(type, titre, url);
                    liste.add(app);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Log.e("ServiceHandler", "Couldn't get any data from the url");
        }

    }

    /**
     * Builds App objects from the "apps" array using keys n, t and lien, in the same argument
     * order as getLienPosition, and appends them to liste.
     */
    public void getApp(String jsonStr) {
        try {

            JSONObject jsonObj = new JSONObject(jsonStr);

            // Getting JSON Array node
            JSONArray part = jsonObj.getJSONArray("apps");

            // Parcour les applications
            for (int i = 0; i < part.length(); i++) {
                JSONObject c = part.getJSONObject(i);

                App app = new App(c.getString("n") + "", c.getString("t") + "",
                        c.getString("lien") + "");
                liste.add(app);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Définition de la tache à implémenter en tâche de fond
    private class BackgroundProcessor extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Network and file work runs here, off the UI thread. The returned string carries no
            // data.
            getLienPosition(num);

            return "";
        }

        @Override
        protected void onPreExecute() {
            // The spinner can be cancelled by the user and is dismissed in onPostExecute once
            // liste is filled.
            progressBar = new ProgressDialog(Details.this);
            progressBar.setCancelable(true);
            progressBar.setMessage(getString(R.string.info5));
            progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressBar.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Runs on the UI thread after doInBackground, so liste is complete here and the
            // adapter shows whatever it holds, even if empty.
            MessageAdapterDetails adapter = new MessageAdapterDetails(Details.this, "", liste, 60,
                    racine, sdcardExistante, mInterstitialAd);
            maListViewPerso.setAdapter(adapter);

            title = (TextView) findViewById(R.id.titreDetail);
            title.setText(nameGroup);

            progressBar.dismiss();
        }

    }

}
