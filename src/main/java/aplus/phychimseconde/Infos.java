/*
 * Shows and edits the user's profile: onCreate fills the pseudo, email, nom and pays text boxes
 * and the class spinner from the private file info.txt, and onClick writes them back to that file
 * as one semicolon-separated line. The spinner shows the labels of niveauSpinner, while the file
 * stores the entry of niveauSpinnerRef at the same index, so the two arrays are read as parallel
 * lists. ReadSettings and WriteSettings override the inherited file helpers and swallow every
 * exception, so a missing or unreadable file reads as an empty string.
 */
package aplus.phychimseconde;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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

public class Infos extends CustomWindow implements View.OnClickListener {
	
	Button Button1, Button2;
	private EditText e_pseudo, e_email, e_nom, e_pays, e_classe;
	Spinner spinner;
	/**
	 * Overwritten in onCreate with the contents of info.txt, so this default only lasts until the
	 * file is read.
	 */
	String info = ";;;;;";
	/**
	 * Each starts empty, so a value missing from info.txt leaves its text box unchanged.
	 */
	String pseudo="", email="", nom="", pays="", classe = "";

@Override
public void onCreate(Bundle savedInstanceState) {
	
    super.onCreate(savedInstanceState);

    setContentView(R.layout.infos);
    
    title = (TextView) findViewById(R.id.title);
    title.setText("ClassTchat - mon Profil");
    
    e_pseudo = (EditText)findViewById(R.id.pseudo);
    e_email = (EditText)findViewById(R.id.email);
    e_nom = (EditText)findViewById(R.id.nom);
    e_pays = (EditText)findViewById(R.id.pays);

    // get reference to the spinner
    spinner = (Spinner) findViewById(R.id.spinner1);
    List<String> list = new ArrayList<String>();
    int positionDefaut = 0;
    int i;
    // charger la classe
	for (i=0; i<niveauSpinner.length; i++){
		list.add(niveauSpinner[i]);
		// Chooses the default selection used when no saved class matches; if no label matches here
		// either, position 0 is used.
		if(niveauSpinner[i].equalsIgnoreCase("El\uFFFDve de Terminale")) positionDefaut = i;
	}

    // Creating adapter for spinner
    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
 
    // Drop down layout style - list view with radio button
    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
 
    // attaching data adapter to spinner
    spinner.setAdapter(dataAdapter);
    
    spinner.setSelection(positionDefaut);
    
    Button1 = (Button)findViewById(R.id.active_n);
    Button1.setOnClickListener(this);

    // lire mes infos
    info = ReadSettings(this, "info.txt");
    // An empty result means there is no profile file yet, or it could not be read, so the widgets
    // keep their defaults.
    if(!info.equalsIgnoreCase("")){
    	// lire les data
        String[] infos = info.split(";");
        // split drops trailing empty strings, which is why each index is checked against the
        // length: "abc;T;;;;" gives ["abc", "T"], so a = 2 and email, nom and pays stay empty.
        int a = infos.length;
        if (a>=1) pseudo = infos[0];	
        if (a>=2) classe = infos[1];
        if (a>=3) email = infos[2];
        if (a>=4) nom = infos[3];
        if (a>=5) pays = infos[4];
        if(!pseudo.equalsIgnoreCase("")) e_pseudo.setText(pseudo);
        if(!email.equalsIgnoreCase("")) e_email.setText(email);
        if(!nom.equalsIgnoreCase("")) e_nom.setText(nom);
        if(!pays.equalsIgnoreCase("")) e_pays.setText(pays);
        
        
        // remplacer le niveau dans Spinner
        for (i=0;i<niveauSpinner.length;i++){
        	// Maps the stored reference back to a spinner index. The last match wins, and an
        	// unknown value keeps the default chosen above. The loop bound is niveauSpinner's
        	// length, so niveauSpinnerRef needs at least as many entries.
        	if(niveauSpinnerRef[i].equalsIgnoreCase(classe))positionDefaut = i;
        }
        spinner.setSelection(positionDefaut);
    }
}

@Override
 public void onClick(View arg0) {
	 if(arg0==Button1){
		pseudo = "" + e_pseudo.getText();
		email = "" + e_email.getText();
		nom = "" + e_nom.getText();
		pays = "" + e_pays.getText();
		
		// Changer de classe en connaissance
		String classe =  String.valueOf(spinner.getSelectedItem());
		// Translates the displayed label into the stored reference at the same index, and an empty
		// reference is saved if no label matches. The local classe shadows the field, so the field
		// is not updated here.
		String classeRef = "";
		for (int i=0; i<niveauSpinner.length; i++){
			if(niveauSpinner[i].equalsIgnoreCase(classe)) classeRef = niveauSpinnerRef[i];
		}
		
		// Nothing is saved without a pseudo; the other fields may be empty.
		if(!pseudo.equalsIgnoreCase("")){
			// The field order pseudo;class;email;nom;pays must match the indices read back in
			// onCreate.
			info = pseudo+";"+classeRef+";"+email+";"+nom+";"+pays+";";
			WriteSettings(this, info, "info.txt");

			Toast.makeText(this,"Enregistrement ...", Toast.LENGTH_SHORT).show();
		} else
		Toast.makeText(this,"Entrez votre Pseudo avant d'enregistrer", Toast.LENGTH_SHORT).show();
		
	 } else if(arg0==Button2){
		 // rien
	 }
 }

/**
 * Reads the whole file in 255-char chunks into a StringBuilder. data is assigned only after the
 * loop completes, so any exception, including a missing file, returns the empty string rather than
 * a partial read.
 */
@Override
public String ReadSettings(Context context, String file) { 
    FileInputStream fIn = null; 
    InputStreamReader isr = null; 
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

/**
 * MODE_PRIVATE replaces any existing content, so each save keeps only the newest profile line.
 * Write failures are silently ignored.
 */
@Override
public void WriteSettings(Context context, String data, String file) { 

    FileOutputStream fOut = null; 
    OutputStreamWriter osw = null; 

    try 
    { 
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

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.infos, menu);
    return true;
}

@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
        // Only the quitter item is handled, by closing this screen; returning false leaves other
        // items to default handling.
        case R.id.quitter:
            finish();
            return true;
        default:
        	return false;
    }
}


}
