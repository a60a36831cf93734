/*
 * Base activity that gives screens a custom title bar of navigation icons, plus shared helpers.
 * onCreate fills per-language tables at index 0 and can apply a saved language through setLiens,
 * which swaps the URL and availability fields. It then wires each icon to open another screen and
 * loads the user profile from info.txt. ReadSettings and WriteSettings read and overwrite
 * app-private text files. saveValDevoir and getValDevoir use them to store one Devoir per
 * "<id>.devoir" file as "@@@"-joined fields; the class also offers two network checks and a
 * token-to-letter text decoder.
 */
package aplus.phychimseconde;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Locale;

public class CustomWindow extends Activity {

    protected TextView title;
    protected ImageView icon;
    public ImageView ButtonAdd;
    public ImageView ButtonHome;
    public ImageView ButtonCours;
    public ImageView ButtonQuiz;
    public ImageView ButtonPartage;
    public ImageView ButtonMesQuiz;
    public ImageView ButtonPolicy;

    /**
     * Sets the length of the per-language arrays below, which field initialisation creates right
     * after it, so changing this value later does not resize them.
     */
    int nbrLangue=1;

    String[] lg= new String[nbrLangue];
    String[] langue= new String[nbrLangue];
    String[] groupDeQuizT= new String[nbrLangue];
    Boolean[] coursDispoT= new Boolean[nbrLangue];
    Boolean[] quizDispoT= new Boolean[nbrLangue];
    String[] numAppT= new String[nbrLangue];
    String[] jsonQuizT= new String[nbrLangue];


    Boolean coursDispo=true;
    Boolean quizDispo=true;
    String numApp="707";
    String lgApp="fr";
    String racine="http://www.edu-apps.example/schoolapp/";
    /**
     * Built from the initial numApp and lgApp; setLiens rebuilds url, url0, url1 and urlQuiz for
     * the chosen language.
     */
    String url="http://edu-apps.example/schoolapp/"+lgApp+"/json/partie1/"+numApp+".json";
    String url0="http://edu-apps.example/schoolapp/"+lgApp+"/json/lien/";
    String url1="http://edu-apps.example/schoolapp/"+lgApp+"/json/partie2/";
    String urlQuiz="http://edu-apps.example/learning/json/"+numApp+"_"+lgApp+".json";
    String groupDeQuiz="";
    String urlQuizI="http://edu-apps.example/learning/";
    String lg_select="";

    /**
     * Built once from the initial numApp and lgApp and never touched by setLiens.
     */
    String urlPolicy="http://edu-apps.example/policy/schoolapp/policy.php?app="+numApp+"&lg="+lgApp;
    String urlForum="https://www.forum.edu-apps.example/categorie.php?id_categorie=1";
    String nameApp="";
    String messagePartage="Partage l'application avec tes proches!";
    String urlGroupeFacebook="https://www.facebook.com/groups/000000000000000/";
    boolean sdcardExistante=false;

    String hpseudo="";
    String hemail="";
    String hnom="";
    String hpays="";
    String hclasse="";

    /**
     * Display labels; niveauSpinnerRef holds the matching keys at the same indexes, so both arrays
     * must keep the same order and the same length of 11.
     */
    protected String[] niveauSpinner = { "Autre","Je suis Enseignant","Je pr?pare une certification","Je pr?pare un concours","El?ve de Terminale","El?ve de Premi?re","El?ve de 2nde","El?ve de 3?me","El?ve de 4?me","El?ve de 5?me","El?ve de 6?me"};
    protected String[] niveauSpinnerRef = { "Autre","Enseignant","Certification","Concours","Terminale","Premiere","2nde","3eme","4eme","5eme","6eme"};

    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.mytitle);

        // Fills slot 0 of every per-language table; setLiens finds a language by its lg entry, so
        // one index must describe the same language across all tables.
        lg[0]=lgApp;langue[0]="Français";numAppT[0]="136";jsonQuizT[0]="phychimseconde.json";groupDeQuizT[0]="";coursDispoT[0]=true;quizDispoT[0]=true;

        //langue
        String content = ReadSettings(this, "langue.txt");
        if (content != null) {
            // lg_select becomes the text before the first "@-@" in langue.txt, or "" when the file
            // cannot be read.
            String[] parts = content.split("@-@");
            lg_select=parts[0];
        }
        // Locale switching runs only when more than one language is configured and a saved choice
        // exists; it updates the resources first and then the URLs.
        if(nbrLangue>1){
            if(!lg_select.equalsIgnoreCase("")){
                Locale locale = new Locale(lg_select);
                Locale.setDefault(locale);
                Configuration config = new Configuration();
                config.locale = locale;
                getResources().updateConfiguration(config, this.getBaseContext().getResources().getDisplayMetrics());
                setLiens(lg_select);
            }
        }
        //langue


        nameApp=getString(R.string.app_name);
        this.title = (TextView) findViewById(R.id.title);
        ButtonPartage=(ImageView) findViewById(R.id.idpartage);
        ButtonPartage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Toast.makeText(CustomWindow.this, messagePartage, Toast.LENGTH_LONG).show();
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("text/plain");
                // Targets WhatsApp's package; when that app is absent, startActivity throws
                // ActivityNotFoundException and a toast is shown instead.
                whatsappIntent.setPackage("com.whatsapp");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.lien_partage));
                try {
                    startActivity(whatsappIntent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(CustomWindow.this, getString(R.string.info12), Toast.LENGTH_LONG).show();
                }
            }
        });



        ButtonQuiz=(ImageView) findViewById(R.id.quiz);
        ButtonQuiz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A non-empty quiz group opens DevoirsOnlineI for that group and keeps this
                // screen. Otherwise the general quiz list opens and this activity finishes, unless
                // quizDispo is false, which only shows a toast.
                if(!groupDeQuiz.equalsIgnoreCase("")){
                    Intent intent = new Intent(CustomWindow.this, DevoirsOnlineI.class);
                    intent.putExtra("numFeuille",groupDeQuiz);intent.putExtra("entete",getString(R.string.info11));
                    startActivity(intent);
                }else{
                    if(quizDispo){
                        Intent intent = new Intent(CustomWindow.this, DevoirsOnline.class);
                        startActivity(intent);finish();}
                    else{
                        Toast.makeText(CustomWindow.this, getString(R.string.info4), Toast.LENGTH_LONG).show();}
                }
            }
        });

        ButtonAdd=(ImageView) findViewById(R.id.linkedinBtn);
        ButtonAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("http://courses.edu-apps.example"));
                startActivity(intent);
            }
        });

        ButtonMesQuiz=(ImageView) findViewById(R.id.mesquiz);
        ButtonMesQuiz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(quizDispo){
                    Intent intent = new Intent(CustomWindow.this, MesDevoirs.class);
                    startActivity(intent);finish();}
                else{
                    Toast.makeText(CustomWindow.this, getString(R.string.info4), Toast.LENGTH_LONG).show();}
            }
        });


        // Home, Cours and MesQuiz finish this activity after starting their target, so Back does
        // not return to it.
        ButtonHome=(ImageView) findViewById(R.id.idhome);
        ButtonHome.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CustomWindow.this, Home.class);
                startActivity(intent);finish();
            }
        });
        
        
        
        ButtonCours=(ImageView) findViewById(R.id.cours);
        ButtonCours.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(CustomWindow.this, MainActivityEpreuve.class);
                startActivity(intent);finish();
            }
        });

        ButtonPolicy=(ImageView) findViewById(R.id.idpolicy);
        ButtonPolicy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse(urlPolicy));
                startActivity(intent);
            }
        });

        String hinfo = ReadSettings(this, "info.txt");
        if (hinfo != null && !hinfo.equalsIgnoreCase("")) {
            // info.txt holds pseudo;classe;email;nom;pays, read by position; e.g. "pseudo1;2nde"
            // sets only hpseudo and hclasse and leaves the other three as "".
            String[] infos = hinfo.split(";");
            int j=infos.length;
            if (j >= 1) {
                hpseudo = infos[0];
            }
            if (j >= 2) {
                hclasse = infos[1];
            }
            if (j >= 3) {
                hemail = infos[2];
            }
            if (j >= 4) {
                hnom = infos[3];
            }
            if (j >= 5) {
                hpays = infos[4];
            }
        }
        // the sdcard is considered present if it can be listed
        File sdcard = new File("/sdcard");
        String[] contenuSdCard = sdcard.list();
        if (contenuSdCard != null) {
            sdcardExistante=true;
        }


    }


    public void setLiens(String lgg) {
        // Uses the first lg entry matching lgg while ignoring case; with no match, every field
        // keeps its previous value.
        for(int i=0;i<nbrLangue;i++) {
            if (lgg.equalsIgnoreCase(lg[i])) {
                numApp = numAppT[i];
                url = "http://edu-apps.example/schoolapp/" + lgg + "/json/partie1/" + numApp + ".json";
                url0 = "http://edu-apps.example/schoolapp/" + lgg + "/json/lien/";
                url1 = "http://edu-apps.example/schoolapp/" + lgg + "/json/partie2/";
                // Unlike the other URLs, the quiz URL takes the per-language JSON file name rather
                // than numApp.
                urlQuiz = urlQuizI + "json/" + jsonQuizT[i];
                groupDeQuiz = groupDeQuizT[i];
                quizDispo = quizDispoT[i];
                coursDispo = coursDispoT[i];
                break;
            }
        }
    }


    public void facebookBtnClicked(View v) {
    }

    public void twitterBtnClicked(View v) {
    }

    public void linkedinBtnClicked(View v) {
    }



    public String getEtatMesDevoirs() {
        String e = "";
        String content = ReadSettings(this, "etatmesquiz.txt");
        if (content != null) {
            // Returns the text before the first "@@@" in etatmesquiz.txt, or "" when the file
            // cannot be read.
            String[] parts = content.split("@@@");
            e = parts[0];
        }
        return e;
    }

    public void creeSdcardDossier(String nomDossier) {
        int i;
        boolean repDejaExistant = false;

        File sdcard = new File("/sdcard");
        // Lire le contenu du répertoire
        String[] contenuSdCard = sdcard.list();

        // A null listing means /sdcard cannot be read, and then nothing is created.
        if (contenuSdCard != null) {
            // Vérifier si le répertoire existe déjà
            for (i = 0; (i < contenuSdCard.length) && (repDejaExistant == false); i++) {
                // Exact, case-sensitive name comparison; the loop condition stops the scan at the
                // first match.
                if (contenuSdCard[i].compareTo(nomDossier) == 0) {
                    repDejaExistant = true;
                }
            }

            // Créer le répertoire s'il n'existe pas encore
            File rep = new File("/sdcard/" + nomDossier);
            if (repDejaExistant == false) {
                // mkdirs also creates any missing parents; its boolean result is not checked.
                rep.mkdirs();
            }
        }
    }


    public String ReadSettings(Context context, String file) {
        FileInputStream fIn;
        String SettingsI = "";
        // Reads in chunks of up to 25500 chars; any exception leaves "" because SettingsI is set
        // only after the whole read.
        char[] inputBuffer = new char[25500];
        try {
            fIn = context.openFileInput(file);
            InputStreamReader isr = new InputStreamReader(fIn);
            StringBuilder lu = new StringBuilder();
            int n;
            while ((n = isr.read(inputBuffer)) > 0) lu.append(inputBuffer, 0, n);
            SettingsI = lu.toString();
            isr.close();
        } catch (Exception e) {

        }
        return SettingsI;
    }

    public void WriteSettings(Context context, String data, String file) {
        FileOutputStream fOut = null;
        OutputStreamWriter osw = null;
        try {
            // MODE_PRIVATE replaces any existing content instead of appending. Write errors are
            // swallowed, so callers get no sign of failure.
            fOut = context.openFileOutput(file, Context.MODE_PRIVATE);
            osw = new OutputStreamWriter(fOut);
            osw.write(data);
            osw.flush();
        } catch (Exception e) {
        } finally {
            try {
                osw.close();
                fOut.close();
            } catch (IOException e) {

            }
        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Only the active network counts, and a connection still being set up is accepted.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the instance version, scans every network and needs one in the CONNECTED state;
     * returns false when the service is unavailable.
     */
    public static boolean isOnline(Activity mActivity) {
        ConnectivityManager connectivity = (ConnectivityManager) mActivity
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    public void saveValDevoir(Devoir d) {
        String val = "";
        // Field order here must match the indexes read in getValDevoir, and values must not
        // produce "@@@" sequences or the fields shift.
        val += d.getId() + "@@@";
        val += d.getFile() + "@@@";
        val += d.getTitre() + "@@@";
        val += d.getDescription() + "@@@";
        val += d.getDiscipline() + "@@@";
        val += d.getNiveau() + "@@@";
        val += d.getSpecialite() + "@@@";
        val += d.getDuree() + "@@@";
        val += d.getNbrQuestion() + "@@@";
        val += d.getLastQuestion() + "@@@";
        val += d.getScoreTotal() + "@@@";
        val += d.getScoreEleve() + "@@@";
        val += d.getEtat();

        // The record ends with "@@@@" and is saved under its id; e.g. id 42 goes to "42.devoir",
        // overwriting earlier progress.
        WriteSettings(this, val + "@@@@", d.getId() + ".devoir");

    }

    public Devoir getValDevoir(String idDevoir) {
        Devoir d = new Devoir();
        String vals = "";
        String content = ReadSettings(this, idDevoir + ".devoir");
        if (content != null) {
            // The part before "@@@@" is the record; for a missing file ReadSettings gives "",
            // which yields a single empty field below.
            String[] parts = content.split("@@@@");
            vals = parts[0];
        }
        if (vals != null) {
            String[] fils = vals.split("@@@");
            int j = fils.length;
            // With fewer than 13 fields, as for a missing file, the freshly constructed Devoir is
            // returned untouched. A non-numeric value in a numeric slot throws
            // NumberFormatException out of this method.
            if (j >= 13) {
                d.setId(Integer.parseInt(fils[0]));
                d.setFile(fils[1]);
                d.setTitre(fils[2]);
                d.setDescription(fils[3]);
                d.setDiscipline(fils[4]);
                d.setNiveau(fils[5]);
                d.setSpecialite(fils[6]);
                d.setDuree(fils[7]);
                d.setNbrQuestion(Integer.parseInt(fils[8]));
                d.setLastQuestion(Integer.parseInt(fils[9]));
                d.setScoreTotal(Float.parseFloat(fils[10]));
                d.setScoreEleve(Float.parseFloat(fils[11]));
                d.setEtat(Integer.parseInt(fils[12]));
            }
        }
        return d;
    }

    public String decode(String cach) {
        String val = cach;
        // None of these patterns contains regex metacharacters, so replaceAll acts as plain text
        // replacement; "<br />" is removed outright.
        val = val.replaceAll("u0092", "\'");
        val = val.replaceAll("<br />", "");
        val = val.replaceAll("12301", "é");
        val = val.replaceAll("12302", "è");
        val = val.replaceAll("12303", "à");
        val = val.replaceAll("12304", "ê");
        val = val.replaceAll("12305", "ù");
        val = val.replaceAll("12306", "î");
        val = val.replaceAll("12307", "ï");
        val = val.replaceAll("12308", "ö");
        val = val.replaceAll("12309", "ô");
        val = val.replaceAll("12310", "ç");
        return val;
    }

}
