package aplus.phychimseconde;

import android.os.Bundle;

// Les quiz d'un groupe : le catalogue json/numFeuille.json, sous le titre entete
public class DevoirsOnlineI extends DevoirsOnline {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        urlQuiz = urlQuizI + "json/" + getIntent().getStringExtra("numFeuille") + ".json";
        super.onCreate(savedInstanceState);
        title.setText(getIntent().getStringExtra("entete"));
    }

}
