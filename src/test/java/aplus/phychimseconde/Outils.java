package aplus.phychimseconde;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import serveur.ServeurContenu;

/** Ce que partagent les tests : le serveur de contenu sur un dossier que le test remplit, et l'attente des taches de fond. */
@RunWith(RobolectricTestRunner.class)
public abstract class Outils {

    /**
     * Each test gets a fresh folder to serve, deleted afterwards.
     */
    @Rule
    public TemporaryFolder dossier = new TemporaryFolder();
    ServeurContenu serveur;
    Application app;

    @Before
    public void demarrerServeur() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back when setting the proxy.
        serveur = new ServeurContenu(dossier.getRoot());
        // The proxy properties are JVM-wide and stay set after arreter. Each test sets them again
        // with its own port.
        serveur.servirCommeProxy();
    }

    @After
    public void arreterServeur() {
        serveur.arreter();
    }

    /** Le serveur sert ce contenu au chemin donne (celui de l'URL de l'app). */
    void servir(String chemin, String contenu) throws Exception {
        File f = new File(dossier.getRoot(), chemin);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), contenu.getBytes(StandardCharsets.UTF_8));
    }

    /** Laisse tourner les taches de fond et les delais (Handler.postDelayed) pendant ms millisecondes. */
    static void attendre(long ms) throws Exception {
        // Time moves in 250 ms steps and ms is rounded up: attendre(100) still advances 250 ms,
        // attendre(1000) takes 4 steps. idleFor moves only the fake clock, so the real sleep lets
        // network threads progress.
        for (long t = 0; t < ms; t += 250) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(20);
        }
    }

    /** Attend la fin d'un telechargement : la boite de chargement (ProgressDialog) se ferme. */
    static void attendreChargement() throws Exception {
        attendre(250);
        // Gives up without failing after 100 rounds, about 10 s of real sleeping.
        for (int t = 0; t < 100; t++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Also returns when no dialog was ever shown.
            if (!(dialog instanceof ProgressDialog) || !dialog.isShowing()) return;
            attendre(250);
            Thread.sleep(80);
        }
    }

    /** Repond Oui a la boite de dialogue (son clic passe par la file du thread principal). */
    static void oui(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the queued click listener before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T lancer(Class<T> classe, Intent intent) throws Exception {
        // setup() runs the lifecycle up to a resumed, visible activity.
        T activity = Robolectric.buildActivity(classe, intent).setup().get();
        attendreChargement();
        return activity;
    }

    <T extends Activity> T lancer(Class<T> classe) throws Exception {
        return lancer(classe, new Intent(app, classe));
    }

    static ListView liste(Activity activity) {
        return (ListView) activity.findViewById(R.id.listviewperso);
    }

    /** La vue d'une ligne de la liste (position negative : depuis la fin). */
    static View ligne(Activity activity, int position) {
        ListAdapter adapter = liste(activity).getAdapter();
        // For example, -1 gives the last row. The view is built fresh, not taken from the screen.
        return adapter.getView(position < 0 ? adapter.getCount() + position : position, null, liste(activity));
    }

    static String texte(View vue, int id) {
        return ((TextView) vue.findViewById(id)).getText().toString();
    }

    /** Le contenu d'un fichier interne de l'app, sans le remplissage de ReadSettings. */
    String lireFichier(String nom) throws Exception {
        File f = app.getFileStreamPath(nom);
        // A missing file gives null, not an empty string.
        if (!f.exists()) return null;
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    void ecrireFichier(String nom, String contenu) throws Exception {
        Files.write(app.getFileStreamPath(nom).toPath(), contenu.getBytes(StandardCharsets.UTF_8));
    }
}
