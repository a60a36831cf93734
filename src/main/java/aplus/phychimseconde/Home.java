/*
 * Shows the home menu. It makes every title-bar shortcut it inherits visible except its own Home
 * button, then lists two fixed entries, each with the launcher icon. A click on the first row
 * opens Infos, and a click on any other row opens MyMenu.
 */
package aplus.phychimseconde;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class Home extends CustomWindow {

    private ListView maListViewPerso;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymenu);

        title = (TextView) findViewById(R.id.title);
        title.setText(nameApp);
        ButtonCours.setVisibility(View.VISIBLE);
        ButtonMesQuiz.setVisibility(View.VISIBLE);
        ButtonQuiz.setVisibility(View.VISIBLE);
        ButtonHome.setVisibility(View.GONE);

        // Les entrees de l'accueil
        ArrayList<HashMap<String, String>> listItem = new ArrayList<HashMap<String, String>>();
        String[] entrees = {"Mon profil", "Nos applications"};
        for (String entree : entrees) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("titre", entree);
            // SimpleAdapter receives the drawable's resource id as text; for an ImageView target
            // it parses that string back into a resource id.
            map.put("img", String.valueOf(R.drawable.ic_launcher));
            listItem.add(map);
        }

        maListViewPerso = (ListView) findViewById(R.id.listviewperso);
        maListViewPerso.setAdapter(new SimpleAdapter(this.getBaseContext(), listItem, R.layout.affichageitem_langue,
                new String[]{"img", "titre"}, new int[]{R.id.img, R.id.titre}));

        maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // Rows are told apart only by position, so reordering the entrees array changes
                // which screen each row opens.
                if (position == 0) {
                    startActivity(new Intent(Home.this, Infos.class));
                } else {
                    startActivity(new Intent(Home.this, MyMenu.class));
                }
            }
        });
    }

}
