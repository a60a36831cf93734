/*
 * Checks the remaining screens one by one: the saved-quiz list MesDevoirs and its menu, the
 * pinch-zoom image viewer, the profile form, the applications list, the language choice, the home
 * menu and the shared title bar. Each test seeds data through DevoirsBD, MessagesBD or files and
 * starts the screen with lancer. It then acts on views or menus and asserts on texts, toasts,
 * stored files and the next started activity.
 */
package aplus.phychimseconde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class EcransTest extends Outils {

    /**
     * Pops the next started activity and returns its class name; when nothing was started,
     * getNextStartedActivity returns null and this throws NullPointerException.
     */
    static String suivante(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mesQuizListeLesDevoirsEnregistresEtOuvreLeTchat() throws Exception {
        // With scoreEleve 1.5f and scoreTotal 2, the row must read "1.5 / 2.0", and etat 1 must
        // show the info7 text.
        new DevoirsBD(app).insertDevoir(new Devoir("1001", "La matière", "", "", "(10-12-2026)", "", "", 2, 2, 2, 1.5f, 1));

        MesDevoirs mes = lancer(MesDevoirs.class);

        View ligne = ligne(mes, 0);
        assertEquals("La matière", texte(ligne, R.id.titre));
        assertEquals("(10-12-2026)", texte(ligne, R.id.niveau));
        assertEquals("1.5 / 2.0", texte(ligne, R.id.score));
        assertEquals(mes.getString(R.string.info7), texte(ligne, R.id.etat));
        liste(mes).performItemClick(null, 0, 0);
        assertEquals("1001", shadowOf(mes).getNextStartedActivity().getStringExtra("iddev"));
    }

    @Test
    public void sansQuizMesQuizLeDitEtOuvreLeCours() throws Exception {
        MesDevoirs mes = lancer(MesDevoirs.class);

        // With nothing saved, the screen shows info2 and sends the user to the course screen.
        assertEquals(mes.getString(R.string.info2), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivityEpreuve.class.getName(), suivante(mes));
    }

    @Test
    public void leMenuDeMesQuizLesVideTous() throws Exception {
        new DevoirsBD(app).insertDevoir(new Devoir("1001", "La matière", "", "", "", "", "", 2, 2, 2, 1, 1));
        new MessagesBD(app).insertMessage(new Message("", "La matière", "", 0, "", 0, 0, 2, 1001, "00:15:00", -1, 0));
        MesDevoirs mes = lancer(MesDevoirs.class);
        RoboMenu menu = new RoboMenu(mes);
        mes.onCreateOptionsMenu(menu);
        // Two menu items: quitter finishes the screen, and menu_tchat2 clears the saved data after
        // a confirmation.
        assertEquals(2, menu.size());
        shadowOf(mes).clickMenuItem(R.id.quitter);
        assertTrue(mes.isFinishing());

        mes = lancer(MesDevoirs.class);
        shadowOf(mes).clickMenuItem(R.id.menu_tchat2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mes.getString(R.string.info3), shadowOf(dialog).getMessage().toString());
        // Confirming must empty both tables, for which the getAll methods return null rather than
        // an empty list, then restart MesDevoirs and finish this instance.
        oui(dialog);

        assertNull(new DevoirsBD(app).getAllDevoir());
        assertNull(new MessagesBD(app).getAllMessage());
        assertEquals(MesDevoirs.class.getName(), suivante(mes));
        assertTrue(mes.isFinishing());
    }

    @Test
    public void lImageDuQuizSAfficheEtSePinceAZoomer() throws Exception {
        // A 20 by 10 bitmap, so the width check below shows the file really was decoded.
        File image = dossier.newFile("atome.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        AfficheImage affiche = lancer(AfficheImage.class, new Intent(app, AfficheImage.class).putExtra("chImage", image.getPath()));

        ImageView vue = (ImageView) affiche.findViewById(R.id.imageV);
        // The viewer uses MATRIX scaling, which is what lets the zoom be read back from
        // getImageMatrix.
        assertEquals(ImageView.ScaleType.MATRIX, vue.getScaleType());
        assertEquals(20, ((BitmapDrawable) vue.getDrawable()).getBitmap().getWidth());

        // pincer pour zoomer : les deux doigts s'ecartent
        pincer(affiche, MotionEvent.ACTION_DOWN, 200, 1);
        // The first finger went down alone at x 140; here ACTION_POINTER_DOWN, with pointer index
        // 1 shifted into the action, marks the second finger as the one going down.
        pincer(affiche, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 2);
        // Moves at spreads 250, 300, 350 and 400 widen the gap in 50-pixel steps.
        for (int ecart = 250; ecart <= 400; ecart += 50) {
            pincer(affiche, MotionEvent.ACTION_MOVE, ecart, 2);
        }
        float[] echelle = new float[9];
        vue.getImageMatrix().getValues(echelle);
        // les ecarts successifs s'accumulent : 400 / 250 (le premier ouvre le geste)
        assertTrue(echelle[Matrix.MSCALE_X] > 1.5f);
    }

    /**
     * Builds a touch event with doigts pointers on the line y 400, placed symmetrically around x
     * 240 so that their distance equals ecart; with ecart 200 the fingers sit at x 140 and 340.
     * The event goes straight to the activity's onTouchEvent.
     */
    static void pincer(AfficheImage affiche, int action, float ecart, int doigts) {
        MotionEvent.PointerProperties[] proprietes = new MotionEvent.PointerProperties[doigts];
        MotionEvent.PointerCoords[] positions = new MotionEvent.PointerCoords[doigts];
        for (int i = 0; i < doigts; i++) {
            proprietes[i] = new MotionEvent.PointerProperties();
            proprietes[i].id = i;
            positions[i] = new MotionEvent.PointerCoords();
            positions[i].x = 240 + (i == 0 ? -ecart : ecart) / 2;
            positions[i].y = 400;
        }
        affiche.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, doigts, proprietes, positions, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void leProfilSAfficheEtSEnregistre() throws Exception {
        // The profile line is semicolon-separated with a trailing semicolon: pseudo, level, email,
        // name and country; the level 2nde is expected at spinner position 6.
        ecrireFichier("info.txt", "Lina;2nde;lina@mail.example;Diallo;Sénégal;");
        Infos infos = lancer(Infos.class);
        EditText pseudo = (EditText) infos.findViewById(R.id.pseudo);
        assertEquals("Lina", pseudo.getText().toString());
        assertEquals("Sénégal", ((EditText) infos.findViewById(R.id.pays)).getText().toString());
        assertEquals(6, ((Spinner) infos.findViewById(R.id.spinner1)).getSelectedItemPosition());

        ((EditText) infos.findViewById(R.id.nom)).setText("Ndiaye");
        ((Spinner) infos.findViewById(R.id.spinner1)).setSelection(4);
        // Saving rewrites the whole line, and spinner position 4 is written back as Terminale in
        // the level field.
        infos.findViewById(R.id.active_n).performClick();
        assertEquals("Lina;Terminale;lina@mail.example;Ndiaye;Sénégal;", lireFichier("info.txt"));

        pseudo.setText("");
        // An empty pseudo is refused with a toast that asks for it.
        infos.findViewById(R.id.active_n).performClick();
        assertEquals("Entrez votre Pseudo avant d'enregistrer", ShadowToast.getTextOfLatestToast());

        RoboMenu menu = new RoboMenu(infos);
        infos.onCreateOptionsMenu(menu);
        assertEquals(1, menu.size());
        shadowOf(infos).clickMenuItem(R.id.quitter);
        assertTrue(infos.isFinishing());
    }

    @Test
    public void nosApplicationsSontListeesEtSOuvrent() throws Exception {
        // Each app entry gives n, t and lien; the row shows t, and its zoneApp opens lien.
        servir("schoolapp/fr/store/707.json", "{\"apps\":[{\"n\":\"136\",\"t\":\"PhyChim Terminale\",\"lien\":\"https://store.example/136\"}]}");

        MyMenu menu = lancer(MyMenu.class);

        View ligne = ligne(menu, 0);
        assertEquals("PhyChim Terminale", texte(ligne, R.id.titre));
        ligne.findViewById(R.id.zoneApp).performClick();
        assertEquals("https://store.example/136", shadowOf(menu).getNextStartedActivity().getDataString());
    }

    @Test
    public void choisirUneLangueLEnregistreEtOuvreLAccueil() throws Exception {
        Langue langue = lancer(Langue.class);

        assertEquals("Français", texte(ligne(langue, 0), R.id.titre));
        // Picking the first language saves a langue.txt starting with fr@-@ and opens Home.
        liste(langue).performItemClick(null, 0, 0);

        assertTrue(lireFichier("langue.txt").startsWith("fr@-@"));
        assertEquals(Home.class.getName(), suivante(langue));
    }

    @Test
    public void lAccueilOuvreLeProfilEtNosApplications() throws Exception {
        Home home = lancer(Home.class);

        assertEquals(View.GONE, home.ButtonHome.getVisibility());
        // Position 0 opens Infos and position 1 opens MyMenu, following the order of Home's
        // entries.
        liste(home).performItemClick(null, 0, 0);
        assertEquals(Infos.class.getName(), suivante(home));
        liste(home).performItemClick(null, 1, 1);
        assertEquals(MyMenu.class.getName(), suivante(home));
    }

    @Test
    public void laBarreDeTitreOuvreChaqueEcran() throws Exception {
        Home home = lancer(Home.class);
        // boutons and ecrans are parallel arrays; the Home button still opens Home even though
        // this screen hides it.
        int[] boutons = {R.id.quiz, R.id.mesquiz, R.id.idhome, R.id.cours};
        Class<?>[] ecrans = {DevoirsOnline.class, MesDevoirs.class, Home.class, MainActivityEpreuve.class};
        for (int i = 0; i < boutons.length; i++) {
            home.findViewById(boutons[i]).performClick();
            assertEquals(ecrans[i].getName(), suivante(home));
        }
        home.findViewById(R.id.linkedinBtn).performClick();
        // linkedinBtn opens a fixed address, and idpolicy opens urlPolicy.
        assertEquals("http://courses.edu-apps.example", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.idpolicy).performClick();
        assertEquals(home.urlPolicy, shadowOf(home).getNextStartedActivity().getDataString());

        // Partage : WhatsApp absent
        shadowOf(app).checkActivities(true);
        // With checkActivities on, startActivity fails when no installed activity matches the
        // intent, so the share button must fall back to the info12 toast.
        home.findViewById(R.id.idpartage).performClick();
        assertEquals(home.getString(R.string.info12), ShadowToast.getTextOfLatestToast());
    }
}
