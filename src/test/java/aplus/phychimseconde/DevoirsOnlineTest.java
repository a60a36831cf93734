/*
 * Tests the online quiz list: loading the catalogue, picking a quiz, what that writes to files and
 * to DevoirsBD, and which screen it opens. CATALOGUE holds one entry with file 1001 and QUESTIONS
 * holds two questions, so a successful pick must store a Devoir with nbrQuestion 2 and open Tchat
 * for 1001.
 */
package aplus.phychimseconde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DevoirsOnlineTest extends Outils {

    static final String CATALOGUE = "{\"devoirs\":[{\"file\":\"1001\",\"titre\":\"La matière\",\"description\":\"Corps purs\","
            + "\"discipline\":\"Physique-chimie\",\"niveau\":\"2nde\",\"specialite\":\"Chimie\",\"duree\":\"00:15:00\"}]}";
    static final String QUESTIONS = "{\"questions\":[" + TchatTest.question(1, 2, "L'eau est un corps pur.", "1", "1") + ","
            + TchatTest.question(2, 3, "L'air est-il un corps pur ?", "0", "1") + "]}";

    /**
     * Clicks the first row, then waits for any download the click started before the caller checks
     * the results.
     */
    static void choisir(DevoirsOnline devoirs) throws Exception {
        liste(devoirs).performItemClick(null, 0, 0);
        attendreChargement();
    }

    @Test
    public void choisirUnQuizEnregistreSesQuestionsEtOuvreLeTchat() throws Exception {
        servir("learning/json/707_fr.json", CATALOGUE);
        servir("learning/json/devoir/1001.json", QUESTIONS);

        DevoirsOnline devoirs = lancer(DevoirsOnline.class);
        assertEquals(1, liste(devoirs).getAdapter().getCount());
        assertEquals("La matière", texte(ligne(devoirs, 0), R.id.titre));

        choisir(devoirs);

        assertEquals(QUESTIONS, lireFichier("1001.json"));
        // The record keeps the catalogue title and the question count, with etat still 0.
        Devoir devoir = new DevoirsBD(app).showOneWithFile("1001");
        assertEquals("La matière", devoir.getTitre());
        assertEquals(2, devoir.getNbrQuestion());
        assertEquals(0, devoir.getEtat());
        // The etatmesquiz marker is written only on success, as the failure test below confirms.
        assertEquals("1@@@", lireFichier("etatmesquiz.txt"));
        Intent tchat = shadowOf(devoirs).getNextStartedActivity();
        assertEquals(Tchat.class.getName(), tchat.getComponent().getClassName());
        assertEquals("1001", tchat.getStringExtra("iddev"));

        // le Tchat affiche le titre du quiz puis sa premiere question
        Tchat quiz = lancer(Tchat.class, tchat);
        attendre(2000);
        assertEquals("La matière", texte(ligne(quiz, 0), R.id.enonce));
        assertEquals("L'eau est un corps pur.", texte(ligne(quiz, 1), R.id.enonce));
        // Mes quiz l'affiche, et le cours montre alors son bouton Mes quiz
        assertEquals(1, liste(lancer(MesDevoirs.class)).getAdapter().getCount());
        assertEquals(android.view.View.VISIBLE, lancer(MainActivityEpreuve.class).ButtonMesQuiz.getVisibility());
    }

    @Test
    public void unGroupeDeQuizAfficheSonCatalogueSousSonTitre() throws Exception {
        // The served path json/g7.json is the one DevoirsOnlineI builds from the numFeuille extra
        // g7.
        servir("learning/json/g7.json", CATALOGUE);

        DevoirsOnline groupe = lancer(DevoirsOnlineI.class, new Intent(app, DevoirsOnlineI.class)
                .putExtra("numFeuille", "g7").putExtra("entete", "Groupes de quiz"));

        assertEquals("Groupes de quiz", groupe.title.getText().toString());
        assertEquals("La matière", texte(ligne(groupe, 0), R.id.titre));
    }

    @Test
    public void unTelechargementQuiEchoueAfficheInfo4EtNEnregistreRien() throws Exception {
        // Nothing is served, so the catalogue load fails and shows info4.
        DevoirsOnline sansCatalogue = lancer(DevoirsOnline.class);
        assertEquals(sansCatalogue.getString(R.string.info4), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        servir("learning/json/707_fr.json", CATALOGUE);
        DevoirsOnline devoirs = lancer(DevoirsOnline.class);
        // The catalogue loads, but 1001.json is not served, so GetDevoir fails at the download and
        // must leave no record, no marker file and no started activity.
        choisir(devoirs);

        assertEquals(devoirs.getString(R.string.info4), ShadowToast.getTextOfLatestToast());
        assertNull(new DevoirsBD(app).showOneWithFile("1001"));
        assertNull(lireFichier("etatmesquiz.txt"));
        assertNull(shadowOf(devoirs).getNextStartedActivity());
    }

    @Test
    public void unQuizDejaEnregistreSOuvreSansTelechargement() throws Exception {
        servir("learning/json/707_fr.json", CATALOGUE);
        // The quiz is already in DevoirsBD, so picking it must open Tchat without fetching or
        // writing 1001.json.
        new DevoirsBD(app).insertDevoir(new Devoir("1001", "La matière", "", "", "", "", "", 2, 1, 0, 0, 0));

        DevoirsOnline devoirs = lancer(DevoirsOnline.class);
        choisir(devoirs);

        assertEquals("1001", shadowOf(devoirs).getNextStartedActivity().getStringExtra("iddev"));
        assertNull(lireFichier("1001.json"));
    }
}
