/*
 * Walks the app screen by screen, starting from its launch intent. Each pass builds the activity
 * for the current intent, waits for its background work and lays out the window at 480 by 800. It
 * then prints the screen's texts and latest toast, saves a PNG, and takes the intent that screen
 * started as the next one. The walk stops at the first screen that starts nothing, or after ten
 * screens, and the content server stays up for the whole walk.
 */
package aplus.phychimseconde;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import serveur.ServeurContenu;

/**
 * Le demarrage de l'application (pas un test) : le serveur de contenu de stubs/content, puis l'activite
 * de lancement et celles qu'elle ouvre, chacune affichee (nom, titre, textes) et enregistree en PNG sous target/screens.
 * mvn -q test -Dtest=Demarrage
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Demarrage {

    @Test
    public void demarrer() throws Exception {
        ServeurContenu serveur = new ServeurContenu(new File("stubs/content"));
        serveur.servirCommeProxy();
        new File("target/screens").mkdirs();

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        // The bound of ten also ends the walk when screens keep opening one another.
        for (int ecran = 1; intent != null && ecran <= 10; ecran++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(classe, intent).setup().get();
            // Les taches de fond (telechargements) de l'app
            Outils.attendreChargement();
            View decor = activity.getWindow().getDecorView();
            // Without this explicit measure and layout, the views keep a width of 0 and
            // afficherTextes would print nothing.
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);

            System.out.println("== " + classe.getSimpleName() + " : " + activity.getTitle());
            afficherTextes(decor);
            if (ShadowToast.getLatestToast() != null) {
                System.out.println("   [toast] " + ShadowToast.getTextOfLatestToast());
                // Cleared so that the next screen does not report the same toast again.
                ShadowToast.reset();
            }

            Bitmap image = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            decor.draw(new android.graphics.Canvas(image));
            File png = new File("target/screens/" + ecran + "_" + classe.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("   " + png);

            // Only the first intent the screen started is followed; null here ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        serveur.arreter();
    }

    private static void afficherTextes(View vue) {
        // Returning here also skips every child, so nothing inside a hidden or unlaid-out group is
        // printed.
        if (vue.getVisibility() != View.VISIBLE || vue.getWidth() == 0) return;
        if (vue instanceof TextView && ((TextView) vue).getText().length() > 0) {
            System.out.println("   " + ((TextView) vue).getText());
        }
        if (vue instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) vue).getChildCount(); i++) {
                afficherTextes(((ViewGroup) vue).getChildAt(i));
            }
        }
    }
}
