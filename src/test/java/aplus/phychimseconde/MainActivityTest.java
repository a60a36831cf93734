/*
 * Robolectric tests of MainActivity and the demo chat Tchat00, built on Outils, which starts a
 * local content server for each test and runs background work through attendre. The profile file
 * info.txt holds semicolon-separated fields, the pseudo first and the class second; tests seed it
 * with ecrireFichier before lancer and read it back after clicks. The database tests call
 * MainActivity's tester methods and then check DevoirsBD and MessagesBD directly. The chat tests
 * serve a JSON question file, have MainActivity download it with saveJson, then launch Tchat00 and
 * let the looper run.
 */
package aplus.phychimseconde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends Outils {

    @Test
    public void premierLancementEcritLeProfilParDefautEtOuvreMesDevoirs() throws Exception {
        // No info.txt exists yet, so this launch takes the first-run path: the default profile
        // with an empty pseudo and class Terminale is written, and MesDevoirs is started.
        MainActivity main = lancer(MainActivity.class);

        assertEquals(";Terminale;;;;", lireFichier("info.txt"));
        Intent suivante = shadowOf(main).getNextStartedActivity();
        assertEquals(MesDevoirs.class.getName(), suivante.getComponent().getClassName());
    }

    @Test
    public void lePseudoEtLaClasseSontEnregistresPuisLesQuizEnLigneSOuvrent() throws Exception {
        ecrireFichier("info.txt", ";Terminale;;;;");
        MainActivity main = lancer(MainActivity.class);
        assertEquals("Terminale", main.classe);

        ((EditText) main.findViewById(R.id.pseudo)).setText("Lina");
        ((Spinner) main.findViewById(R.id.spinner1)).setSelection(6);
        // The click on active_n is what saves the profile; spinner position 6 is stored as "2nde",
        // as the next assertion shows.
        main.findViewById(R.id.active_n).performClick();

        assertEquals("Lina;2nde;;;;", lireFichier("info.txt"));
        assertEquals(DevoirsOnline.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unPseudoVideEstRefuse() throws Exception {
        ecrireFichier("info.txt", ";Terminale;;;;");
        MainActivity main = lancer(MainActivity.class);

        // The pseudo field is left empty, so the click must be refused.
        main.findViewById(R.id.active_n).performClick();

        assertEquals("Entrez votre Pseudo avant de continuer", ShadowToast.getTextOfLatestToast());
        // A refusal shows only the toast: info.txt keeps its seeded content and no activity is
        // started.
        assertEquals(";Terminale;;;;", lireFichier("info.txt"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void lesBasesLocalesInserentLisentModifientEtSuppriment() throws Exception {
        ecrireFichier("info.txt", "Lina;2nde;;;;");
        MainActivity main = lancer(MainActivity.class);

        main.testerDevoir();
        assertEquals("Ce devoir n'existe pas dans la BDD", ShadowToast.getTextOfLatestToast());
        // Toast counts add up over the whole test: testerDevoir brings the count to 3, and
        // testerMessage adds three more to reach 6.
        assertEquals(3, ShadowToast.shownToastCount());
        main.testerMessage();
        assertEquals("Ce message n'existe pas dans la BDD", ShadowToast.getTextOfLatestToast());
        assertEquals(6, ShadowToast.shownToastCount());

        main.testerDevoir2();
        // Fresh DevoirsBD and MessagesBD instances are used, so the counts come from the stored
        // rows and not from state held by the activity.
        assertEquals(2, new DevoirsBD(app).getAllDevoir().size());
        assertEquals("Terminale", new DevoirsBD(app).showOneWithFile("1003").getNiveau());
        main.testerMessage2();
        assertEquals(4, new MessagesBD(app).getAllMessage().size());
    }

    @Test
    public void leTchatDeDemonstrationLitLesQuestionsTelechargees() throws Exception {
        // sans les questions, le tchat garde son seul message d'accueil
        Tchat00 vide = lancer(Tchat00.class, new Intent(app, Tchat00.class).putExtra("iddev", "8"));
        // Nothing has been served yet, and after five seconds of looper time the list still holds
        // only its welcome row.
        attendre(5000);
        assertEquals(1, liste(vide).getAdapter().getCount());

        // servir writes the file under the temporary folder at the URL path the app requests, so
        // the local server answers it whatever the host.
        servir("schoolapp/classtchat/fr/soft/json/class_1.json", "{\"questions\":["
                + TchatTest.question(1, 0, "Qu'est-ce qu'un atome ?", "", "1") + ","
                + TchatTest.question(2, 2, "Un ion est chargé.", "1", "1") + ","
                + TchatTest.question(3, 3, "Le noyau est-il chargé ?", "1", "1") + ","
                // le fichier depasse le tampon de lecture
                + TchatTest.question(4, 0, "Le noyau " + "a".repeat(100000), "", "1") + "]}");
        ecrireFichier("info.txt", "Lina;2nde;;;;");
        // lancer returns only after the ProgressDialog of the download closes, so the file is
        // saved before Tchat00 starts.
        lancer(MainActivity.class).saveJson("class_1");

        Tchat00 tchat = lancer(Tchat00.class, new Intent(app, Tchat00.class).putExtra("iddev", "7"));
        assertEquals(1, liste(tchat).getAdapter().getCount());

        attendre(5000);
        // Right after launch only the welcome row is shown; the first question, a type 0 text, is
        // added after the looper runs.
        assertEquals(2, liste(tchat).getAdapter().getCount());
        assertEquals("Qu'est-ce qu'un atome ?", texte(ligne(tchat, 1), R.id.enonce));
    }

    @Test
    public void lesLignesDuTchatDeDemonstrationSeRedessinent() throws Exception {
        MessagesBD bd = new MessagesBD(app);
        // The four messages for devoir 7 are stored before launch, so Tchat00 shows them from the
        // database: rows 0 and 1 are the ones whose progress bar is checked, row 2 is the checkbox
        // row, and row 3 differs only by its second-to-last argument.
        bd.insertMessage(new Message("1", "Quel est cet atome ?", "", 1, "", 0, 0, 2, 7, "00:15:00", 0, 0));
        bd.insertMessage(new Message("1", "Et celui-ci ?", "", 1, "", 0, 0, 2, 7, "00:15:00", 0, 0));
        bd.insertMessage(new Message("2", "Cochez les corps purs", "", 4, "", 0, 0, 2, 7, "00:15:00", 0, 0));
        bd.insertMessage(new Message("2", "Bonne réponse", "", 4, "", 0, 0, 2, 7, "00:15:00", 2, 0));
        Tchat00 tchat = lancer(Tchat00.class, new Intent(app, Tchat00.class).putExtra("iddev", "7"));

        // les images ne se telechargent pas : le chargement de chacune s'arrete quand meme
        attendre(1000);
        for (int i = 0; i < 2; i++) {
            assertEquals(View.INVISIBLE, liste(tchat).getChildAt(i).findViewById(R.id.progressBar11).getVisibility());
        }

        // les cases cochees restent cochees quand la ligne se redessine
        View choix = ligne(tchat, 2);
        ListView cases = (ListView) choix.findViewById(R.id.listView41);
        // getView with a null view builds a fresh row, and button41 is then clicked on a second
        // fresh row 2, so the checked state has to be kept by the adapter and not by the view.
        cases.getAdapter().getView(0, null, cases).findViewById(R.id.checkBox41).performClick();
        ligne(tchat, 2).findViewById(R.id.button41).performClick();
        assertEquals("@-@pizza@-@burger@-@olives@-@tomato", ShadowToast.getTextOfLatestToast());

        // une reponse peut recevoir la vue recyclee d'un enonce
        View reponse = liste(tchat).getAdapter().getView(3, choix, liste(tchat));
        assertEquals("Bonne réponse", texte(reponse, R.id.titre));
    }
}
