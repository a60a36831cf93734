/*
 * Robolectric tests of the Tchat quiz activity. ouvrir writes the questions to 1001.json in the
 * app's files and inserts a matching Devoir in DevoirsBD. rouvrir then launches Tchat with iddev
 * 1001 and lets 3.5 seconds of looper time pass, so the chat posts its messages. cliquer, ecrire
 * and cocher act on the last row of the list, which is the question waiting for an answer, and
 * then wait again. The assertions read the messages of devoir 1001 from MessagesBD and the score
 * from the title.
 */
package aplus.phychimseconde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

public class TchatTest extends Outils {

    /**
     * Every field is written as a JSON string, and the statement and solution are inserted
     * unchanged, so callers must pass text without double quotes or backslashes.
     */
    static String question(int num, int type, String enonce, String solution, String pt) {
        return "{\"numQst\":\"" + num + "\",\"enonce\":\"" + enonce + "\",\"solution\":\"" + solution
                + "\",\"typeQst\":\"" + type + "\",\"pt\":\"" + pt + "\"}";
    }

    /** Le quiz 1001 tel que DevoirsOnline l'enregistre : ses questions dans 1001.json et le Devoir dans DevoirsBD. */
    Tchat ouvrir(String... questions) throws Exception {
        ecrireFichier("1001.json", "{\"questions\":[" + String.join(",", questions) + "]}");
        // The Devoir's question count is questions.length, and the following numeric fields start
        // at 0.
        new DevoirsBD(app).insertDevoir(new Devoir("1001", "La matière", "Corps purs", "Physique-chimie", "2nde",
                "Chimie", "00:15:00", questions.length, 0, 0, 0, 0));
        return rouvrir();
    }

    Tchat rouvrir() throws Exception {
        Tchat tchat = lancer(Tchat.class, new Intent(app, Tchat.class).putExtra("iddev", "1001"));
        // 3.5 seconds covers the posting delays between chat messages; the helpers below wait the
        // same amount after each answer.
        attendre(3500);
        return tchat;
    }

    static void cliquer(Tchat tchat, int id) throws Exception {
        // Position -1 becomes getCount() - 1 in ligne, so the click lands on a freshly built view
        // of the last row.
        ligne(tchat, -1).findViewById(id).performClick();
        attendre(3500);
    }

    static void ecrire(Tchat tchat, int champ, String reponse, int bouton) throws Exception {
        View ligne = ligne(tchat, -1);
        ((EditText) ligne.findViewById(champ)).setText(reponse);
        ligne.findViewById(bouton).performClick();
        attendre(3500);
    }

    static void cocher(Tchat tchat, int... choix) throws Exception {
        View ligne = ligne(tchat, -1);
        ListView liste = (ListView) ligne.findViewById(R.id.listView41);
        for (int i : choix) {
            // Each index clicks checkBox41 on a freshly built view of that choice, so the checks
            // must be recorded by the adapter before button41 reads them.
            liste.getAdapter().getView(i, null, liste).findViewById(R.id.checkBox41).performClick();
        }
        ligne.findViewById(R.id.button41).performClick();
        attendre(3500);
    }

    List<Message> messages() {
        return new MessagesBD(app).getDevoirMessage("1001");
    }

    /**
     * This throws on an empty list, and messages() returns null once the conversation has been
     * cleared, so call it only while devoir 1001 still has messages.
     */
    Message dernier() {
        List<Message> m = messages();
        return m.get(m.size() - 1);
    }

    @Test
    public void unQuizCompletEstNoteQuestionParQuestionJusquALaNoteFinale() throws Exception {
        // Points total 0+1+1+2+1+1+1 = 7; the answers score 1, 0, 2, 1, 1 and 1, giving the 6.0 /
        // 7.0 asserted at the end.
        Tchat tchat = ouvrir(question(1, 0, "Bonjour @name@ !", "", "0"),
                question(2, 2, "L'eau est un corps pur.", "1", "1"),
                question(3, 3, "L'air est-il un corps pur ?", "0", "1"),
                question(4, 4, "Quels sont des corps purs ?@-@l'eau@-@l'air@-@le diazote", "0@-@2", "2"),
                question(5, 5, "Combien d'électrons ?", "6 électrons", "1"),
                question(6, 6, "Qu'est-ce qu'un mélange ?", "Plusieurs espèces chimiques.", "1"),
                question(7, 7, "Formule de l'eau ?", "H2O;eau", "1"));

        assertEquals("La matière", texte(ligne(tchat, 0), R.id.enonce));
        // le texte seul passe a la question suivante
        assertEquals("Question 1\nBonjour  !", texte(ligne(tchat, 1), R.id.enonce));
        assertEquals("L'eau est un corps pur.", texte(ligne(tchat, -1), R.id.enonce));

        cliquer(tchat, R.id.button21);                       // vrai, juste
        // The message index moves by three for each answered question (4, 7, 10, 13, 16, 19), as
        // the asserted positions show.
        assertEquals(2, messages().get(4).getType());
        assertEquals("1.0 / 1.0", tchat.title.getText().toString());

        cliquer(tchat, R.id.button31);                       // oui, faux : la bonne reponse est donnee
        Message faux = messages().get(7);
        assertEquals(3, faux.getType());
        // The type 3 message gives the expected answer, so solution "0" on a yes/no question is
        // shown as "Non".
        assertEquals("Non", faux.getEnonce());
        assertEquals("Non", texte(ligne(tchat, 7), R.id.enonce));

        cocher(tchat, 0, 2);                                 // le bon ensemble de choix
        // Both correct choices together earn the question's full 2 points.
        assertEquals("+ 2.0 pt", texte(ligne(tchat, 10), R.id.pt_rep));

        ecrire(tchat, R.id.editText51, "6electrons", R.id.button52);  // espaces et accents ignores
        assertEquals(2, messages().get(13).getType());

        cliquer(tchat, R.id.button31);                       // je connais : +1
        // Type 22 records the answer "je connais" to an open question, which is worth its point.
        assertEquals(22, messages().get(16).getType());

        ecrire(tchat, R.id.editText61, "Eau", R.id.button62);  // une des reponses separees par ;
        assertEquals(2, messages().get(19).getType());

        assertEquals(4, dernier().getType());
        View fin = ligne(tchat, -1);
        assertEquals("6.0 / 7.0", texte(fin, R.id.noteTchat));
        assertEquals("6.0 / 7.0", tchat.title.getText().toString());
        Devoir devoir = new DevoirsBD(app).showOneWithFile("1001");
        // Finishing sets the Devoir's etat to 1 and stores the score of 6.
        assertEquals(1, devoir.getEtat());
        assertEquals(6.0f, devoir.getScoreEleve(), 0);

        // Recommencer : la conversation est effacee et le quiz reprend du debut
        fin.findViewById(R.id.buttont1).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tchat.getString(R.string.info9), shadowOf(dialog).getMessage().toString());
        // Yes to info9 deletes every message of the devoir, starts Tchat again and finishes this
        // one.
        oui(dialog);
        assertNull(messages());
        assertEquals(Tchat.class.getName(), shadowOf(tchat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tchat.isFinishing());

        // Supprimer : le quiz quitte Mes quiz
        fin.findViewById(R.id.buttont2).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tchat.getString(R.string.info10), shadowOf(dialog).getMessage().toString());
        // The end row built before the restart still works: yes to info10 removes the Devoir and
        // goes back to MesDevoirs.
        oui(dialog);
        assertNull(new DevoirsBD(app).showOneWithFile("1001"));
        assertEquals(MesDevoirs.class.getName(), shadowOf(tchat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uneReponseFausseDonneLaSolution() throws Exception {
        Tchat tchat = ouvrir(question(1, 2, "L'eau est un corps pur.", "1", "1"),
                question(2, 4, "Quels sont des corps purs ?@-@l'eau@-@l'air@-@le diazote", "0@-@2", "2"),
                question(3, 7, "Formule de l'eau ?", "H2O;eau", "1"),
                question(4, 6, "Qu'est-ce qu'un mélange ?", "Plusieurs espèces chimiques.", "1"));

        cliquer(tchat, R.id.button22);                       // faux, alors que c'est vrai
        // Solution "1" is given back as "Vrai".
        assertEquals("Vrai", dernierDeType(3).getEnonce());

        cocher(tchat, 1);                                    // un mauvais choix : les bons sont listes
        // After a wrong choice, the correct options are listed one per line, each after "- ".
        assertEquals("\n- l'eau\n- le diazote", dernierDeType(3).getEnonce());

        ecrire(tchat, R.id.editText61, "sel", R.id.button62);
        // Alternatives separated by ";" are joined with " ou ".
        assertEquals("H2O ou eau", dernierDeType(3).getEnonce());

        cliquer(tchat, R.id.button32);                       // je veux voir : la solution, sans point
        // Type 33 holds the solution shown for "je veux voir"; with 1+2+1+1 = 5 points and every
        // answer wrong, the title reads 0.0 / 5.0.
        assertEquals("Plusieurs espèces chimiques.", dernierDeType(33).getEnonce());
        assertEquals("0.0 / 5.0", tchat.title.getText().toString());
    }

    /**
     * Returns the last message of the given type, or null if none has it.
     */
    Message dernierDeType(int type) {
        Message trouve = null;
        for (Message m : messages()) {
            if (m.getType() == type) trouve = m;
        }
        return trouve;
    }

    @Test
    public void unQuizPlusLongQueLeTamponDeLectureSeLitEnEntier() throws Exception {
        // The statement has more than 100000 characters, and the assertion needs it stored whole
        // in one message.
        String enonce = "Le noyau " + "a".repeat(100000) + " ?";
        ouvrir(question(1, 0, enonce, "", "0"), question(2, 2, "L'eau est un corps pur.", "1", "1"));

        assertTrue(messages().stream().anyMatch(m -> enonce.equals(m.getEnonce())));
    }

    @Test
    public void rouvrirLeQuizReprendLaConversationEtLeScore() throws Exception {
        Tchat tchat = ouvrir(question(1, 2, "L'eau est un corps pur.", "1", "1"),
                question(2, 3, "L'air est-il un corps pur ?", "0", "1"));
        cliquer(tchat, R.id.button21);
        int lignes = liste(tchat).getAdapter().getCount();

        Tchat reprise = rouvrir();

        // Reopening rebuilds the same rows from MessagesBD and restores the 1.0 / 1.0 score.
        assertEquals(lignes, liste(reprise).getAdapter().getCount());
        assertEquals("1.0 / 1.0", reprise.title.getText().toString());
        // On this yes/no question button32 answers "Non", which matches solution "0" and raises
        // the score to 2.0 / 2.0.
        cliquer(reprise, R.id.button32);                     // la question 2 attend toujours sa reponse
        assertEquals("2.0 / 2.0", reprise.title.getText().toString());
        assertEquals(4, dernier().getType());
    }

    @Test
    public void leMenuRecommenceSupprimeOuQuitte() throws Exception {
        Tchat tchat = ouvrir(question(1, 2, "L'eau est un corps pur.", "1", "1"));
        RoboMenu menu = new RoboMenu(tchat);
        tchat.onCreateOptionsMenu(menu);
        // The three items are restart (menu_tchat1), delete (menu_tchat2) and quitter.
        assertEquals(3, menu.size());

        shadowOf(tchat).clickMenuItem(R.id.menu_tchat1);
        assertEquals(tchat.getString(R.string.info9), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The restart dialog is left unanswered, and quitter finishes the activity.
        shadowOf(tchat).clickMenuItem(R.id.quitter);
        assertTrue(tchat.isFinishing());

        tchat = rouvrir();
        shadowOf(tchat).clickMenuItem(R.id.menu_tchat2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tchat.getString(R.string.info10), shadowOf(dialog).getMessage().toString());
        oui(dialog);
        assertNull(messages());
        assertNull(new DevoirsBD(app).showOneWithFile("1001"));
        assertEquals(MesDevoirs.class.getName(), shadowOf(tchat).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tchat.isFinishing());
    }

    @Test
    public void unQuizQuiFinitParUnTexteSeTermine() throws Exception {
        ouvrir(question(1, 0, "Bonjour @name@ !", "", "0"));

        // With a single text question and nothing to answer, the quiz goes straight to its final
        // type 4 message.
        assertEquals(4, dernier().getType());
    }

    @Test
    public void lesAccentsEtLaCedilleNeComptentPasDansLaReponse() throws Exception {
        Tchat tchat = ouvrir(question(1, 5, "Que devient un glaçon à 0 °C ?", "Le glaçon fond à la même température", "1"));

        // Case, accents and the cedilla are all ignored, so this answer earns the point.
        ecrire(tchat, R.id.editText51, "le glacon fond a la meme temperature", R.id.button52);
        assertEquals("1.0 / 1.0", tchat.title.getText().toString());
    }
}
