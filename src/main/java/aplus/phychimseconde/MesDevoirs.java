/*
 * Lists the saved assignments from DevoirsBD as rows showing title, level, score and status, and
 * opens Tchat for the tapped one, passing its file identifier. When getAllDevoir2 returns null, a
 * toast is shown and MainActivityEpreuve is started, while this screen still builds its empty
 * list. The options menu can finish the screen, or, after confirmation, call onUpgrade on both
 * databases and restart this screen.
 */
package aplus.phychimseconde;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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
import java.util.List;

public class MesDevoirs extends CustomWindow {

    private ListView maListViewPerso;
    DevoirsBD db;
    MessagesBD dbm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mes_devoirs);

        maListViewPerso = (ListView) findViewById(R.id.listviewperso);

        title = (TextView) findViewById(R.id.title);
        title.setText(nameApp);
        ButtonCours.setVisibility(View.VISIBLE);
        ButtonHome.setVisibility(View.VISIBLE);
        ButtonMesQuiz.setVisibility(View.GONE);
        ButtonQuiz.setVisibility(View.VISIBLE);
        //Premier élément de la liste
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();

        dbm = new MessagesBD(this);
        db = new DevoirsBD(this);

        // Each non-null Devoir becomes one map; its keys must match the from array of the
        // SimpleAdapter below, and iddevoir is read only by the click handler.
        List<Devoir> listed = db.getAllDevoir2();
        if (listed != null) {
            for (Devoir devoir : listed) {
                if (devoir != null) {
                    HashMap<String, String> map = new HashMap<String, String>();
                    //Construction de la ligne
                    map.put("iddevoir", devoir.getFile());
                    map.put("titre", devoir.getTitre());
                    map.put("niveau", devoir.getNiveau());
                    // Score text is built as the student's score over the total, for example 12 /
                    // 20.
                    map.put("score", devoir.getScoreEleve() + " / " + devoir.getScoreTotal());
                    // Only etat 1 shows the info7 text; every other value shows info8.
                    if (devoir.getEtat() == 1)
                        map.put("etat", getString(R.string.info7));
                    else map.put("etat", getString(R.string.info8));
                    // SimpleAdapter binds this string form of the drawable id to the ImageView by
                    // parsing it back to a resource id.
                    map.put("img", String.valueOf(R.drawable.imesquiz));

                    //Enfin on ajoute cette ligne à la liste
                    listItem.add(map);
                }

            }
        } else {
            // Starting the other activity does not finish this one, so the empty list below is
            // still set up.
            Toast.makeText(this, getString(R.string.info2), Toast.LENGTH_LONG)
                    .show();
            Intent it = new Intent(this, MainActivityEpreuve.class);
            startActivity(it);
        }


        //Création d'un SimpleAdapter qui se chargera de mettre les items présents dans notre liste (listItem) dans la vue affichageitem
        SimpleAdapter adapter = new SimpleAdapter(this.getBaseContext(), listItem, R.layout.affichageitem,
                new String[]{"img", "titre", "niveau", "score", "etat"}, new int[]{R.id.img, R.id.titre, R.id.niveau, R.id.score, R.id.etat});

        //On attribut à notre listView l'adapter que l'on vient de créer
        maListViewPerso.setAdapter(adapter);

        //Enfin on met un écouteur d'évènement sur notre listView
        maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                @SuppressWarnings("unchecked")
                //on récupère la HashMap contenant les infos de notre item
                HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);

                Intent ilien = new Intent(MesDevoirs.this, Tchat.class);

                // Tchat receives the assignment's file id under the extra key iddev.
                ilien.putExtra("iddev", map.get("iddevoir"));

                startActivity(ilien);


            }
        });

        // Show an ad
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mes_devoirs, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        // flag becomes true only for the three handled ids; any other item returns false.
        switch (item.getItemId()) {

            case R.id.quitter:
                finish();
                flag = true;
                break;

            case R.id.option:
                flag = true;
                break;

            case R.id.menu_tchat2:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.drawable.ic_launcher);
                builder.setMessage(getString(R.string.info3))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Vider les conversations si Ok
                                dbm.onUpgrade();
                                db.onUpgrade();
                                Intent it = new Intent(MesDevoirs.this, MesDevoirs.class);
                                startActivity(it);
                                finish();
                            }
                        })
                        .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Sinon on ferme la boite
                                dialog.cancel();
                            }
                        });
                builder.show();
                break;
        }

        return flag;
    }

}
