/*
 * Drives the course screens under Robolectric: MainActivityEpreuve, which builds an expandable
 * list of parts and their sub-parts, and Details, which lists the links of one sub-part. Each test
 * either serves JSON bodies at server paths with servir or writes local copies beforehand with
 * ecrireFichier. It then starts the screen with lancer and checks the list, the copies left on
 * disk, dialogs and the next started intent. Together the tests cover the online path, reading
 * from copies when the server gives nothing or the network is off, and copies longer than a read
 * buffer.
 */
package aplus.phychimseconde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CoursTest extends Outils {

    /**
     * Two top-level parts whose ids 1 and 2 match the sub-part files partie2/1.json and
     * partie2/2.json served in the first test.
     */
    static final String PARTIES = "{\"partie\":[{\"id\":\"1\",\"nom\":\"La matière\",\"nbr\":\"1\"},{\"id\":\"2\",\"nom\":\"Le mouvement\",\"nbr\":\"2\"}]}";
    static final String PARTIE1 = "{\"partie\":[{\"id\":\"11\",\"nom\":\"Corps purs\",\"nbr\":\"3\"}]}";
    /**
     * The second sub-part's nom packs a link and a label around "@@"; the screen is expected to
     * show only the label and to keep the link in lienPub.
     */
    static final String PARTIE2 = "{\"partie\":[{\"id\":\"21\",\"nom\":\"Référentiel\",\"nbr\":\"3\"},"
            + "{\"id\":\"22\",\"nom\":\"http://cours.example/seconde@@Cours en ligne\",\"nbr\":\"0\"}]}";
    /**
     * One link each of types 1, 2 and 3, which the icon check pairs with the video, PDF and web
     * drawables; the third URL has no scheme.
     */
    static final String LIENS = "{\"lien\":[{\"id\":\"1\",\"titre\":\"La vidéo\",\"desc\":\"\",\"url\":\"http://video.example/1\",\"type\":\"1\"},"
            + "{\"id\":\"2\",\"titre\":\"La fiche\",\"desc\":\"\",\"url\":\"http://pdf.example/2.pdf\",\"type\":\"2\"},"
            + "{\"id\":\"3\",\"titre\":\"Les exercices\",\"desc\":\"\",\"url\":\"www.site.example/3\",\"type\":\"3\"}]}";

    /** n elements JSON faits du modele, ou # devient leur numero. */
    static String serie(int n, String modele) {
        // Every "#" in the model is replaced, so serie(2, "{\"id\":\"1#\"}") gives
        // {"id":"11"},{"id":"12"}, and n of 0 gives an empty string.
        return IntStream.rangeClosed(1, n).mapToObj(i -> modele.replace("#", "" + i)).collect(Collectors.joining(","));
    }

    /**
     * Renders the group row without a recycled view and reads its text, which assumes the group
     * layout is a CheckedTextView; any other view type fails with ClassCastException.
     */
    static String groupe(ExpandableListView liste, int position) {
        return ((CheckedTextView) liste.getExpandableListAdapter().getGroupView(position, false, null, liste)).getText().toString();
    }

    @Test
    public void leCoursTelechargeSesPartiesEtLesGardeEnCopie() throws Exception {
        servir("schoolapp/fr/json/partie1/707.json", PARTIES);
        servir("schoolapp/fr/json/partie2/1.json", PARTIE1);
        servir("schoolapp/fr/json/partie2/2.json", PARTIE2);

        MainActivityEpreuve cours = lancer(MainActivityEpreuve.class);

        ExpandableListView liste = (ExpandableListView) cours.findViewById(R.id.listView);
        // Parts and sub-parts are flattened in order: 0 La matière, 1 its sub-part, 2 Le
        // mouvement, 3 and 4 its two sub-parts, so 2 + 1 + 2 = 5 groups.
        assertEquals(5, liste.getExpandableListAdapter().getGroupCount());
        assertEquals("La matière", groupe(liste, 0));
        assertEquals("Corps purs", groupe(liste, 1));
        assertEquals("Référentiel", groupe(liste, 3));
        // le lien sponsorise : son libelle, et son lien garde a part
        assertEquals("Cours en ligne", groupe(liste, 4));
        assertTrue(cours.ispubGroup[4]);
        assertEquals("http://cours.example/seconde", cours.lienPub[4]);
        // The copies are checked with startsWith, so content after the served body does not fail
        // the check; the top-level copy is named 707.jsonn.
        assertTrue(lireFichier("707.jsonn").startsWith(PARTIES));
        assertTrue(lireFichier("2.json").startsWith(PARTIE2));
        // With the server reachable, no offline alert is expected to be showing.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // ouvrir une sous-partie ouvre ses liens
        liste.expandGroup(1);
        // Expanding the sub-part row at index 1 starts Details with that sub-part's id and name as
        // extras.
        Intent details = shadowOf(cours).getNextStartedActivity();
        assertEquals(Details.class.getName(), details.getComponent().getClassName());
        assertEquals("11", details.getStringExtra("num"));
        assertEquals("Corps purs", details.getStringExtra("nameGroup"));
    }

    @Test
    public void sansReponseDuServeurLeCoursLitSaCopie() throws Exception {
        // Nothing is served here, so the list can only come from these copies.
        ecrireFichier("707.jsonn", PARTIES);
        ecrireFichier("1.json", PARTIE1);

        MainActivityEpreuve cours = lancer(MainActivityEpreuve.class);

        ExpandableListView liste = (ExpandableListView) cours.findViewById(R.id.listView);
        // Only part 1 has a sub-part copy, so the groups are La matière, Corps purs and Le
        // mouvement, with nothing under part 2: 3 in all.
        assertEquals(3, liste.getExpandableListAdapter().getGroupCount());
        assertEquals("Corps purs", groupe(liste, 1));
    }

    @Test
    public void unCoursDePlusDe200LignesSAfficheEnEntierPuisSeRelitDeSaCopie() throws Exception {
        servir("schoolapp/fr/json/partie1/707.json", "{\"partie\":[{\"id\":\"1\",\"nom\":\"La matière\",\"nbr\":\"200\"}]}");
        servir("schoolapp/fr/json/partie2/1.json", "{\"partie\":["
                + serie(200, "{\"id\":\"1#\",\"nom\":\"Chapitre # : la matière à l'échelle microscopique\",\"nbr\":\"1\"}") + "]}");

        ExpandableListView liste = (ExpandableListView) lancer(MainActivityEpreuve.class).findViewById(R.id.listView);
        // One part plus its 200 sub-parts gives 201 groups, the last one at index 200.
        assertEquals(201, liste.getExpandableListAdapter().getGroupCount());
        assertEquals("Chapitre 200 : la matière à l'échelle microscopique", groupe(liste, 200));

        // hors connexion, la copie plus longue que le tampon de lecture se relit en entier
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        liste = (ExpandableListView) lancer(MainActivityEpreuve.class).findViewById(R.id.listView);
        assertEquals(201, liste.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void horsConnexionLeCoursLitSaCopieEtLeDit() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The server would answer an empty list, yet two groups are expected, so offline the
        // screen must read the copy instead of the served body.
        servir("schoolapp/fr/json/partie1/707.json", "{\"partie\":[]}");
        ecrireFichier("707.jsonn", PARTIES);

        MainActivityEpreuve cours = lancer(MainActivityEpreuve.class);

        ExpandableListView liste = (ExpandableListView) cours.findViewById(R.id.listView);
        assertEquals(2, liste.getExpandableListAdapter().getGroupCount());
        // Offline, the screen also shows an alert whose message is info1.
        assertEquals(cours.getString(R.string.info1),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void lesLiensDUneSousPartieOntLeurIconeEtSOuvrent() throws Exception {
        servir("schoolapp/fr/json/lien/11.json", LIENS);

        // Details takes the sub-part id in "num" and its title in "nameGroup".
        Details details = lancer(Details.class, new Intent(app, Details.class).putExtra("num", "11").putExtra("nameGroup", "Corps purs"));

        assertEquals("Corps purs", details.title.getText().toString());
        assertEquals(3, liste(details).getAdapter().getCount());
        // The downloaded links are also kept as the copy 11.jsone.
        assertTrue(lireFichier("11.jsone").startsWith(LIENS));
        int[] icones = {R.drawable.video3, R.drawable.pdf3, R.drawable.web3};
        for (int i = 0; i < 3; i++) {
            View ligne = ligne(details, i);
            assertEquals(new String[]{"La vidéo", "La fiche", "Les exercices"}[i], texte(ligne, R.id.titre));
            ImageView icone = (ImageView) ligne.findViewById(R.id.img);
            // An icon may arrive after its row is built, so the check polls for a BitmapDrawable
            // up to 8 times, 250 ms apart, two seconds in all, before comparing the resource it
            // came from.
            for (int t = 0; t < 8 && !(icone.getDrawable() instanceof BitmapDrawable); t++) {
                attendre(250);
            }
            assertEquals(icones[i], shadowOf(((BitmapDrawable) icone.getDrawable()).getBitmap()).getCreatedFromResId());
        }

        // Clicking a row's zoneApp starts an activity whose data is that link's URL.
        ligne(details, 0).findViewById(R.id.zoneApp).performClick();
        assertEquals("http://video.example/1", shadowOf(details).getNextStartedActivity().getDataString());
        // un lien sans schema s'ouvre en http://
        ligne(details, 2).findViewById(R.id.zoneApp).performClick();
        Intent web = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.site.example/3", web.getDataString());
    }

    @Test
    public void sansReponseDuServeurLesLiensViennentDeLaCopie() throws Exception {
        // une copie plus longue que le tampon de lecture
        ecrireFichier("11.jsone", "{\"lien\":[" + serie(150, "{\"id\":\"#\",\"titre\":\"Exercice #\",\"desc\":\"Corps purs et mélanges\","
                + "\"url\":\"http://site.example/exercice/#\",\"type\":\"3\"}") + "]}");

        Details details = lancer(Details.class, new Intent(app, Details.class).putExtra("num", "11").putExtra("nameGroup", "Corps purs"));

        // All 150 links come from the copy, and the screen stays open instead of finishing.
        assertEquals(150, liste(details).getAdapter().getCount());
        assertFalse(details.isFinishing());
    }
}
