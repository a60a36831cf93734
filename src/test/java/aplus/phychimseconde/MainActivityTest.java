package aplus.phychimseconde;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class MainActivityTest extends Outils {

    @Test
    public void premierLancementEcritLeProfilParDefautEtOuvreMesDevoirs() throws Exception {
        MainActivity main = lancer(MainActivity.class);

        assertEquals(";Terminale;;;;", lireFichier("info.txt"));
        Intent suivante = shadowOf(main).getNextStartedActivity();
        assertEquals(MesDevoirs.class.getName(), suivante.getComponent().getClassName());
    }
}
