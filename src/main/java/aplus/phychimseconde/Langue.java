package aplus.phychimseconde;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Language picker. The chosen code is written to langue.txt, then Home is opened.
 */
public class Langue extends CustomWindow implements View.OnClickListener {
	
	List<App> liste= new ArrayList<App>();
	private ListView maListViewPerso;
	ArrayList<HashMap<String, String>> listItem;
	HashMap<String, String> map;

@Override
public void onCreate(Bundle savedInstanceState) {
	
    super.onCreate(savedInstanceState);

    setContentView(R.layout.langue);
    
    maListViewPerso = (ListView) findViewById(R.id.listviewperso);
	listItem = new ArrayList<HashMap<String, String>>();

    title = (TextView) findViewById(R.id.titreDetail);
    title.setText("Choose your language");
    
    // desactive les boutons
    ButtonCours.setVisibility(View.GONE);
    ButtonMesQuiz.setVisibility(View.GONE);
	ButtonQuiz.setVisibility(View.GONE);
    ButtonHome.setVisibility(View.GONE);
    ButtonPartage.setVisibility(View.GONE);
    ButtonAdd.setVisibility(View.GONE);  
    
    
    // langue and lg are read in parallel, so both need at least nbrLangue entries.
    for(int i = 0; i < nbrLangue; i++) {
	    //création d'une HashMap pour insérer les informations d'un item de notre listView
    	map = new HashMap<String, String>();
		//on insère un élément titre que l'on récupérera dans le textView titre
		map.put("titre", langue[i]);
		//on insère le code de la langue
		map.put("lg", lg[i]);
		//on insère la référence à l'image (convertie en String car normalement c'est un int) que l'on récupérera dans l'imageView img
		map.put("img", getImageLangue(lg[i]));
		
		//on ajoute cette HashMap à la ArrayList
		listItem.add(map);
    }
		
	afficheList();
	
}

/**
 * Only fr and en have a flag. Any other code gives an empty string.
 */
public String getImageLangue(String lg){
	String result="";
	if(lg.equalsIgnoreCase("fr")){
		result= String.valueOf(R.drawable.lg_fr);
	}else if(lg.equalsIgnoreCase("en")){
		result= String.valueOf(R.drawable.lg_en);
	}
	return result;
}

@Override
 public void onClick(View arg0) {
	
 }
   
public void afficheList(){
	
    //Création d'un SimpleAdapter qui se chargera de mettre les items présents dans notre list (listItem) dans la vue affichageitem_langue
	SimpleAdapter adapter = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.affichageitem_langue,
	       new String[] {"img", "titre"}, new int[] {R.id.img, R.id.titre});
		 
	//On attribut à notre listView l'adapter que l'on vient de créer
	maListViewPerso.setAdapter(adapter);
		  	
	maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {

			// Items are the HashMaps put in listItem, so the cast holds.
			HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);
		     
		    String lg= map.get("lg");
		    
		    // enregistrer la langue dans langue.txt
		    WriteSettings(Langue.this, lg+"@-@", "langue.txt");
		    
		    Intent intent = new Intent(Langue.this, Home.class);
	        startActivity(intent);
	        // Finishing keeps the picker off the back stack once a language is chosen.
	        finish();
		    
		    }
		    
		});
	
}





	@Override
	public String ReadSettings(Context context, String file) { 
	    FileInputStream fIn = null; 
	    InputStreamReader isr = null; 
	    // The buffer size only sets the chunk length; the loop reads to end of file.
	    char[] inputBuffer = new char[12550]; 
	    String data = null; 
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
	    
	    // Callers always get a String, "" on any failure.
	    if(data==null) data="";
	    return data; 
	}
	
	public void WriteSettings(String data, String file) { 
	    FileOutputStream fOut = null; 
	    OutputStreamWriter osw = null; 

	    try 
	    { 
	        // Uses this activity as the context. MODE_PRIVATE overwrites the file.
	        fOut = openFileOutput(file, MODE_PRIVATE); 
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
	
}
