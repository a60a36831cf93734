package aplus.phychimseconde;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Entry screen. With no saved profile it writes a default one and jumps to MesDevoirs. Otherwise
 * it asks for a pseudo and goes to DevoirsOnline.
 */
public class MainActivity extends CustomWindow implements View.OnClickListener {
	
	Button Button1, Button2;
	private EditText e_pseudo;
	Spinner spinner;
	String info = ";;;;;";
	String pseudo="", classe = "", email="", nom="", pays="";
	
	ServiceHandler sh = new ServiceHandler();
	
	MessagesBD dbm;
	DevoirsBD db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.activity_main);
		    
	    title = (TextView) findViewById(R.id.title);
	    title.setText("ClassTchat");
	    
	    e_pseudo = (EditText)findViewById(R.id.pseudo);
	    
	    Button1 = (Button)findViewById(R.id.active_n);
	    Button1.setOnClickListener(this);
	    
	    // lire mes infos
	    info = ReadSettings(this, "info.txt");
	    // ReadSettings here returns "" on failure, so this only guards against null.
	    if(info==null) info="";
	    
	    if(info.equalsIgnoreCase("")) {
	    	
	    	// etre lambda
	    	info=";Terminale;;;;";
	    	WriteSettings(this, info, "info.txt");
	    	
	    	Intent intent = new Intent(this, MesDevoirs.class);
	        startActivity(intent);
            // finish() does not end onCreate; the spinner setup below still runs before the
            // activity closes.
            finish();
	    } else {
	    	// lire les data
	        String[] infos = info.split(";");
	        // Trailing empty fields are dropped by split, so a can be below 5. The guards keep
	        // indexing in range.
	        int a = infos.length;
	        if (a>=1) pseudo = infos[0];
	        if (a>=2) classe = infos[1];
	        if (a>=3) email = infos[2];
	        if (a>=4) nom = infos[3];	
	        if (a>=5) pays = infos[4];
	    }
	    
	    // get reference to the spinner
	    spinner = (Spinner) findViewById(R.id.spinner1);
	    List<String> list = new ArrayList<String>();
	    int positionDefaut = 0;
	    int i;
	    // charger la classe
		for (i=0; i<niveauSpinner.length; i++){
			list.add(niveauSpinner[i]);
			// If no label matches, the first entry is selected. The saved classe is not applied to
			// the spinner here.
			if(niveauSpinner[i].equalsIgnoreCase("Eleve de Terminale")) positionDefaut = i;
		}

	    // Creating adapter for spinner
	    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
	 
	    // Drop down layout style - list view with radio button
	    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	 
	    // attaching data adapter to spinner
	    spinner.setAdapter(dataAdapter);
	    
	    spinner.setSelection(positionDefaut);
	    
	}

	@Override
	 public void onClick(View arg0) {
		 if(arg0==Button1){
			pseudo = "" + e_pseudo.getText();
			
			// A pseudo is required before leaving this screen.
			if(!pseudo.equalsIgnoreCase("")){
				// Changer de classe en connaissance
				String classe =  String.valueOf(spinner.getSelectedItem());
				String classeRef = "";
				for (int i=0; i<niveauSpinner.length; i++){
					// The last matching label wins. classeRef stays "" if none matches.
					if(niveauSpinner[i].equalsIgnoreCase(classe)) classeRef = niveauSpinnerRef[i];
				}
				
				// Email, nom and pays are written empty here, replacing any values saved earlier
				// from Infos.
				info = pseudo+";"+classeRef+";;;;";
				WriteSettings(this, info, "info.txt");
				
				Intent intent = new Intent(this, DevoirsOnline.class);
		        startActivity(intent);
	            finish();
			} else
			Toast.makeText(this,"Entrez votre Pseudo avant de continuer", Toast.LENGTH_SHORT).show();
			
		 } else if(arg0==Button2){
			 // rien
		 }
	 }

	public void saveJson(String fichier){
		// The response is saved under the same name with .json. The path segment "fr" is fixed
		// whatever language was chosen.
		String jsonStr = sh.makeServiceCall(racine+"classtchat/fr/soft/json/"+fichier+".json", 1);
		WriteSettings(this, jsonStr, fichier+".json");
	}
	
	@Override
	public String ReadSettings(Context context, String file) { 
	    FileInputStream fIn = null; 
	    InputStreamReader isr = null; 
	    // Reads in 255-char chunks until end of file.
	    char[] inputBuffer = new char[255]; 
	    String data = ""; 
	    try 
	    { 
	        fIn = context.openFileInput(file); 
	        isr = new InputStreamReader(fIn); 
	        StringBuilder lu = new StringBuilder();
	        int n;
	        while ((n = isr.read(inputBuffer)) > 0) lu.append(inputBuffer, 0, n);
	        data = lu.toString(); 
	        isr.close();
	    } 
	    catch (Exception e) { } 
	    return data; 
	}

	@Override
	public void WriteSettings(Context context, String data, String file) { 

	    FileOutputStream fOut = null; 
	    OutputStreamWriter osw = null; 

	    try 
	    { 
	        // MODE_PRIVATE replaces the previous content of the file.
	        fOut = context.openFileOutput(file, MODE_PRIVATE); 
	        osw = new OutputStreamWriter(fOut); 
	        osw.write(data); 
	        osw.flush(); 
	    } 
	    catch (Exception e) { } 
	    finally 
	    { 
	        try 
	        { 
	            osw.close(); 
	            fOut.close(); 
	        }           
	        catch (IOException ignore) 
	        { } 
	    } 

	}
	
	/**
	 * Round trip through DevoirsBDD: insert, read back by title, rename to "reproduction", update,
	 * delete by ID, then confirm absence. Each step is reported by a Toast.
	 */
	public void testerDevoir(){
		DevoirsBDD devoirBdd = new DevoirsBDD(this);
		Devoir devoir = new Devoir("1001", "reproduction", "Reproduction sexuee et type de reproduction",
				"Sciences de la vie et de la terre", "Terminale", "sciences", "00:15:00",
				20, 15, 20.0f, 12.0f, 0);

		//On ouvre la base de données pour écrire dedans
		devoirBdd.open();
		//On insère le devoir que l'on vient de créer
		devoirBdd.insertDevoir(devoir);
		
		//Pour vérifier que l'on a bien créé notre devoir dans la BDD
		//on extrait le devoir de la BDD grâce au titre du devoir que l'on a créé précédemment
        Devoir devoirFromBdd = devoirBdd.getDevoirWithTitre(devoir.getTitre());
        //Si un devoir est retourné (different de null)
        if(devoirFromBdd != null){
                //On affiche les infos du devoir dans un Toast
                Toast.makeText(this, devoirFromBdd.toString(), Toast.LENGTH_LONG).show();
                //On modifie le titre du devoir
                devoirFromBdd.setTitre("reproduction");
                //Puis on met à jour la BDD
                devoirBdd.updateDevoir(devoirFromBdd.getId(), devoirFromBdd);
        }
        
        //On extrait le devoir de la BDD
        devoirFromBdd = devoirBdd.getDevoirWithTitre("reproduction");
        //Si un devoir est retourné (different de null)
        if(devoirFromBdd != null){
                //On affiche les infos du devoir dans un Toast
                Toast.makeText(this, devoirFromBdd.toString(), Toast.LENGTH_LONG).show();
                //On supprime le devoir de la BDD grâce à l'ID
                devoirBdd.removeDevoirWithID(devoirFromBdd.getId());
        }
        
        //Pour être sûr que notre devoir a bien été supprimé
        //on le cherche dans la bdd
        devoirFromBdd = devoirBdd.getDevoirWithTitre("reproduction");
        // After the removal above, null is the expected result.
        if(devoirFromBdd == null){
                //un Toast indiquera si le devoir existe ou pas
                Toast.makeText(this, "Ce devoir n'existe pas dans la BDD", Toast.LENGTH_LONG).show();
        }else{
                Toast.makeText(this, "Ce devoir existe dans la BDD", Toast.LENGTH_LONG).show();
        }
		//On ferme la base de données 
        devoirBdd.close();
	}

	
	
	public void testerDevoir2(){
		db = new DevoirsBD(this);
		db.onUpgrade();
		
		Devoir devoir = new Devoir("1002", "ici c est un texte de description qui ne demande pas de reponse", "Reproduction sexuee et type de reproduction2",
				"Sciences de la vie et de la terre", "Terminale", "sciences", "00:15:00",
				20, 15, 20.0f, 4.0f, 0);
		
		Devoir devoir2 = new Devoir("1003", "ici c est un texte de description qui ne demande pas de reponse et qui provient du prof", "",
				"Sciences de la vie et de la terre", "Terminale", "sciences", "00:15:00",
				20, 15, 20.0f, 4.0f, 0);

		// inserer dans la BD
        db.insertDevoir(devoir);
        // Both sample devoirs go in after onUpgrade, with the same discipline, level and duration.
        db.insertDevoir(devoir2);
        
        
	}
	
	public void testerMessage2(){
		
		dbm = new MessagesBD(this);
		dbm.onUpgrade();
		
		Message message01 = new Message("a1", "ici c est un texte de description qui ne demande pas de reponse", "", 0,
				"", 0, 0,2,2,"00:15:00",0,0);
		Message message02 = new Message("a2", "ici c est un texte de description qui ne demande pas de reponse et qui provient du prof", "", 0,
				"", 0, 0,2,2,"00:15:00",0,0);
		Message message03 = new Message("a2", "image.png", "", 1,
				"", 0, 0,2,2,"00:15:00",0,0);
		
		Message message21 = new Message("a1", "Vrai Faux ici c est un texte de description qui ne demande pas de reponse", "0", 2,
				"", 0, 0, 2,2,"00:15:00",0,0);
		Message message22 = new Message("a2", "Vrai Faux ici c est un texte de description qui ne demande pas de reponse et qui provient du prof", "1", 2,
				"", 0, 0, 2,2,"00:15:00",0,0);
		
		Message message31 = new Message("a1", "Oui Non ici c est un texte de description qui ne demande pas de reponse", "0", 3,
				"", 0, 0, 2,2,"00:15:00",0,0);
		Message message32 = new Message("a2", "Oui Non ici c est un texte de description qui ne demande pas de reponse et qui provient du prof", "1", 3,
				"", 0, 0, 2,2,"00:15:00",0,0);
		
		// In the list sample, the statement and its choices are joined by "@-@", and the solution
		// "1@-@2" uses the same separator.
		Message message41 = new Message("", "List ici c est un texte de description qui ne demande pas de reponse@-@chien@-@chat@-@souris", "1@-@2", 4,
				"", 0, 0, 2,2,"00:15:00",0,0);
		
		Message message51 = new Message("a1", "Reponse Number ici c est un texte de description qui ne demande pas de reponse", "0", 5,
				"", 0, 0, 2,2,"00:15:00",0,0);
		Message message52 = new Message("a2", "reeponse texte ici c est un texte de description qui ne demande pas de reponse et qui provient du prof", "1", 6,
				"", 0, 0, 2,2,"00:15:00",0,0);

        // Only these four of the samples built above are inserted.
        dbm.insertMessage(message01);
        dbm.insertMessage(message21);
        dbm.insertMessage(message31);
        dbm.insertMessage(message41);
	}
	
	/**
	 * Same round trip as testerDevoir, through MessagesBDD and keyed on the statement (enonce).
	 */
	public void testerMessage(){
		MessagesBDD messageBdd = new MessagesBDD(this);
		Message message = new Message("a", "En quoi consiste", "La reproduction sexuee est celle qui ", 6, "je ne sais pas",
				0, 0, 2, 1, "00:15:00", 1, 0);

		//On ouvre la base de données pour écrire dedans
		messageBdd.open();
		//On insère le message que l'on vient de créer
		messageBdd.insertMessage(message);
		
		//Pour vérifier que l'on a bien créé notre message dans la BDD
		//on extrait le message de la BDD grâce à l'énoncé du message que l'on a créé précédemment
		Message messageFromBdd = messageBdd.getMessageWithEnonce(message.getEnonce());
        //Si un message est retourné (different de null)
        if(messageFromBdd != null){
                //On affiche les infos du message dans un Toast
                Toast.makeText(this, messageFromBdd.toString(), Toast.LENGTH_LONG).show();
                //On modifie l'énoncé du message
                messageFromBdd.setEnonce("En quoi consiste");
                //Puis on met à jour la BDD
                messageBdd.updateMessage(messageFromBdd.getId(), messageFromBdd);
        }
        
        //On extrait le message de la BDD
        messageFromBdd = messageBdd.getMessageWithEnonce("En quoi consiste");
        //Si un message est retourné (different de null)
        if(messageFromBdd != null){
                //On affiche les infos du message dans un Toast
                Toast.makeText(this, messageFromBdd.toString(), Toast.LENGTH_LONG).show();
                //On supprime le message de la BDD grâce à l'ID
                messageBdd.removeMessageWithID(messageFromBdd.getId());
        }
        
        //Pour être sûr que notre message a bien été supprimé
        //on le cherche dans la bdd
        messageFromBdd = messageBdd.getMessageWithEnonce("En quoi consiste");
        // After the removal above, null is the expected result.
        if(messageFromBdd == null){
                //un Toast indiquera si le message existe ou pas
                Toast.makeText(this, "Ce message n'existe pas dans la BDD", Toast.LENGTH_LONG).show();
        }else{
                Toast.makeText(this, "Ce message existe dans la BDD", Toast.LENGTH_LONG).show();
        }
		//On ferme la base de données 
        messageBdd.close();
	}
}
