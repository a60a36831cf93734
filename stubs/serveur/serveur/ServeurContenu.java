// Stand-in for the app's content servers (edu-apps.example): a small HTTP server on 127.0.0.1 that serves
// the files of a folder by the request's URL path, whatever the host, and answers 404 for a missing file.
// The app reaches it through the JVM's proxy setting (http.proxyHost / http.proxyPort), so its URLs stay as written.
package serveur;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ServeurContenu {

    private final HttpServer serveur;

    public ServeurContenu(final File dossier) throws IOException {
        serveur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serveur.createContext("/", echange -> {
            // Requete via proxy : l'URI est absolue (http://edu-apps.example/...), on sert son chemin
            File fichier = new File(dossier, echange.getRequestURI().getPath());
            byte[] corps = "Introuvable".getBytes("UTF-8");
            int statut = 404;
            if (fichier.isFile()) {
                corps = Files.readAllBytes(fichier.toPath());
                statut = 200;
            }
            echange.sendResponseHeaders(statut, corps.length);
            OutputStream out = echange.getResponseBody();
            out.write(corps);
            out.close();
        });
        serveur.start();
    }

    // Les requetes http de l'app passent desormais par ce serveur
    public void servirCommeProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(serveur.getAddress().getPort()));
    }

    public void arreter() {
        serveur.stop(0);
    }
}
