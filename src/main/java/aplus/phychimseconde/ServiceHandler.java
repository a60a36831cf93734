package aplus.phychimseconde;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ServiceHandler
{
    /**
     * Appel du service : renvoie le contenu de l'url (GET, method 1)
     * En cas d'echec (pas de connexion, statut autre que 200) une exception est levee
     */
    public String makeServiceCall(String url, int method)
    {
        try {
            HttpURLConnection connexion = (HttpURLConnection) new URL(url).openConnection();
            // 15 s each for connect and read, so a stalled server fails the call instead of
            // blocking the task.
            connexion.setConnectTimeout(15000);
            connexion.setReadTimeout(15000);
            // Any status other than 200 is an error, including redirects.
            if (connexion.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Statut " + connexion.getResponseCode() + " pour " + url);
            }
            try (InputStream in = connexion.getInputStream()) {
                // The body is always decoded as UTF-8, whatever the response headers say.
                return new String(in.readAllBytes(), "UTF-8");
            }
        } catch (IOException e) {
            // Wrapped unchecked, so callers catch Exception to handle every failure.
            throw new RuntimeException(e);
        }
    }

}
