/*
 * Lists the quizzes of an online catalogue and, when one is picked, either reopens it or downloads
 * and records it, then opens the Tchat screen. onCreate starts GetCatalogue, which fetches urlQuiz
 * in the background, turns each entry of its "devoirs" array into a map of the seven CHAMPS and
 * appends it to listItem; on success afficheList binds those maps to the ListView. A click looks
 * the entry's file up in DevoirsBD: a hit opens Tchat at once, and a miss runs GetDevoir, which
 * saves the question file and a Devoir record before opening Tchat. Both tasks share the
 * progressBar field and report any failure with the info4 toast. urlQuiz is read only when
 * GetCatalogue runs, which is why DevoirsOnlineI can set it before calling super.onCreate.
 */
package aplus.phychimseconde;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DevoirsOnline extends CustomWindow {

    // Les champs d'un devoir dans le catalogue JSON
    private static final String[] CHAMPS = {"file", "titre", "description", "discipline", "niveau", "specialite", "duree"};

    private ListView maListViewPerso;
    /**
     * Appended to inside GetCatalogue's doInBackground and bound to the list only after that task
     * succeeds; each map holds the seven CHAMPS keys as strings.
     */
    ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
    /**
     * Each afficheChargement call replaces it, and it is dismissed by the onPostExecute of
     * whichever task ran.
     */
    ProgressDialog progressBar;
    ServiceHandler sh = new ServiceHandler();
    /**
     * Assigned before GetCatalogue starts, so it is set by the time any row can be clicked.
     */
    DevoirsBD db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mes_devoirs);

        maListViewPerso = (ListView) findViewById(R.id.listviewperso);

        title = (TextView) findViewById(R.id.title);
        title.setText(nameApp);
        ButtonCours.setVisibility(View.VISIBLE);
        ButtonHome.setVisibility(View.VISIBLE);
        ButtonMesQuiz.setVisibility(View.VISIBLE);
        ButtonQuiz.setVisibility(View.GONE);

        db = new DevoirsBD(this);

        // The list stays empty until this task's onPostExecute calls afficheList.
        new GetCatalogue().execute();

        // Show an ad
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void afficheList() {
        // Each row shows only titre and description; the other CHAMPS stay in the map for
        // GetDevoir.
        SimpleAdapter adapter = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.affichageitem_tchat0,
                new String[]{"titre", "description"}, new int[]{R.id.titre, R.id.desc});

        maListViewPerso.setAdapter(adapter);

        maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // getItemAtPosition returns Object, but the adapter's data is listItem, so every
                // item is one of its HashMaps.
                @SuppressWarnings("unchecked")
                HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);

                // Le devoir est deja enregistre : on reprend le tchat
                if (db.showOneWithFile(map.get("file")) != null) {
                    ouvrirTchat(map.get("file"));
                } else {
                    // The whole map goes to GetDevoir, which needs file to build the URL and the
                    // other fields for the Devoir record.
                    new GetDevoir().execute(map);
                }
            }
        });
    }

    public void ouvrirTchat(String file) {
        Intent ilien = new Intent(DevoirsOnline.this, Tchat.class);
        // Tchat gets the quiz by its file name in the "iddev" extra, whether it was just
        // downloaded or already stored.
        ilien.putExtra("iddev", file);
        startActivity(ilien);
    }

    public void afficheChargement() {
        progressBar = new ProgressDialog(DevoirsOnline.this);
        // Cancelable, so the user can dismiss the spinner; dismissing a ProgressDialog does not
        // stop the AsyncTask.
        progressBar.setCancelable(true);
        progressBar.setMessage(getString(R.string.info5));
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show();
    }

    // Telechargement du catalogue des quiz
    private class GetCatalogue extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            afficheChargement();
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String jsonStr = sh.makeServiceCall(urlQuiz, 1);
                // Throws if the body is not JSON or has no "devoirs" array; makeServiceCall
                // already throws on a non-200 status, and every such error ends in the catch
                // below.
                JSONArray devoirs = new JSONObject(jsonStr).getJSONArray("devoirs");
                for (int i = 0; i < devoirs.length(); i++) {
                    JSONObject c = devoirs.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<String, String>();
                    for (String champ : CHAMPS) {
                        // getString throws when an entry lacks one of the seven keys, so one
                        // incomplete entry makes the whole load report failure; values that are
                        // numbers come back in their string form.
                        map.put(champ, c.getString(champ));
                    }
                    listItem.add(map);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean ok) {
            // Dismissed before either branch, so the spinner closes whatever the outcome.
            progressBar.dismiss();
            if (ok) {
                afficheList();
            } else {
                Toast.makeText(DevoirsOnline.this, getString(R.string.info4), Toast.LENGTH_LONG).show();
            }
        }
    }

    // Telechargement des questions d'un quiz, puis enregistrement du devoir
    private class GetDevoir extends AsyncTask<HashMap<String, String>, Void, String> {

        @Override
        protected void onPreExecute() {
            afficheChargement();
        }

        @Override
        protected String doInBackground(HashMap<String, String>... params) {
            HashMap<String, String> map = params[0];
            String file = map.get("file");
            try {
                String jsonStr = sh.makeServiceCall(urlQuizI + "json/devoir/" + file + ".json", 1);
                // The question count parses the file before anything is written, so a body without
                // a "questions" array leaves no file, no record and no etatmesquiz entry; with two
                // questions nbrQuestion is 2.
                int nbrQuestion = new JSONObject(jsonStr).getJSONArray("questions").length();

                // Le fichier que lit Tchat
                WriteSettings(DevoirsOnline.this, jsonStr, file + ".json");
                // A new quiz starts with lastQuestion, both scores and etat at 0, and no id is set
                // here.
                db.insertDevoir(new Devoir(file, map.get("titre"), map.get("description"), map.get("discipline"),
                        map.get("niveau"), map.get("specialite"), map.get("duree"), nbrQuestion, 0, 0, 0, 0));
                // Mes quiz devient disponible
                WriteSettings(DevoirsOnline.this, "1@@@", "etatmesquiz.txt");
                // The file name doubles as the success signal: onPostExecute opens Tchat for a
                // non-null value and shows info4 for null.
                return file;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String file) {
            progressBar.dismiss();
            if (file != null) {
                ouvrirTchat(file);
            } else {
                Toast.makeText(DevoirsOnline.this, getString(R.string.info4), Toast.LENGTH_LONG).show();
            }
        }
    }

}
