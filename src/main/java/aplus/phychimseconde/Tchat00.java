/*
 * Runs a chat for one homework id that is read from the "iddev" extra and defaults to "0".
 * Questions are read from "class_1.json" in app storage into parallel arrays indexed by question.
 * Messages for that id are loaded from MessagesBD. If none are stored, a greeting is inserted and
 * shown, and five seconds later the first question is inserted and the list is rebuilt. Otherwise
 * the stored messages are shown.
 */
package aplus.phychimseconde;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ListView;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tchat00 extends ActionBarActivity {

	String iddevoir= "0";
	String jsonStr ="";

	JSONArray questions = null;
	int nbrQuestion = 0;
	/**
	 * Parallel arrays sized by nbrQuestion; index i holds the number, statement, solution, type
	 * code and points of question i.
	 */
	String[] enonce;
	String[] solution;
	String[] numQst;
	String[] typeQst;
	String[] pt;
	
	MessagesBD dbm;
	Message newMessage = new Message("", "", "", 0, "",0,0,2,0,"00:00:00",0,0);
	private ListView maListViewPerso;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tchat);

        maListViewPerso = (ListView) findViewById(R.id.listviewperso);
        
        
        Bundle extras = getIntent().getExtras();
		 if (extras != null) {
	            iddevoir= extras.getString("iddev");
	        }
		
		
		try {
			jsonStr = ReadSettings(this,"class_1.json");
			
			
			JSONObject jsonObj = new JSONObject(jsonStr);
			questions = jsonObj.getJSONArray("questions");
			
			nbrQuestion = questions.length();
			numQst = new String[nbrQuestion];
			enonce = new String[nbrQuestion];
			solution = new String[nbrQuestion];
			typeQst = new String[nbrQuestion];
			pt = new String[nbrQuestion];
			
			for (int i = 0; i <questions.length(); i++) {

				JSONObject c = questions.getJSONObject(i);
				numQst[i] = c.getString("numQst");
				enonce[i] = c.getString("enonce");
				enonce[i] = enonce[i].replace("\u0092", "'");
				
				solution[i] = c.getString("solution");
				solution[i] = solution[i].replace("\u0092", "'");
				
				typeQst[i] = c.getString("typeQst");
				pt[i] = c.getString("pt");
			
			}
			

			// Reading enonce[2] needs at least three questions; with fewer, this throws into the
			// catch below after the arrays are already filled.
			Log.d("Jean ", "> "+ enonce[2]); 
			Log.d("Jean Dupont ", "> et oui sa donne tres tres bien cool "+Integer.toString(nbrQuestion)); 
			
		}catch(Exception e) {
			Log.d("Jean Dupont2 ", "> et oui sa donne tres tres bien cool"); 
        	e.printStackTrace();
        } 

        dbm = new MessagesBD(this);

		// newMessage is inserted only when its statement text is non-empty.
		if (!newMessage.getEnonce().equalsIgnoreCase("")) {

			dbm.insertMessage(newMessage);
			
		}

		List<Message> listem = dbm.getDevoirMessage(iddevoir);

		if (listem == null) {
			
			Log.d("Jean Dupont3 ", "> et oui sa donne tres tres bien cool");
			// Integer.parseInt requires iddevoir to be numeric text.
			dbm.insertMessage(new Message("a1", "Bonjour Jean, je suis le professeur de SVT Mr. Martin; dans notre discution Je te poserai des questions et je corrigerai tes reponses", "",0, "",0,0,2,Integer.parseInt(iddevoir),"00:15:00",0,0));
			
			listem = dbm.getDevoirMessage(iddevoir);
			    
	        // Construction de l'adapteur
	        MessageAdapter00 adapter = new MessageAdapter00(this, iddevoir, listem);
	
	        maListViewPerso.setAdapter(adapter);
	        
	        
	        Handler handler = new Handler();
	        // The nbrQuestion check makes sure enonce[0] and typeQst[0] exist. The Runnable runs
	        // on the main thread after 5000 ms, and typeQst[0] must be an integer string.
	        if (nbrQuestion > 0) handler.postDelayed(new Runnable() {
	            public void run() {

	            	dbm.insertMessage(new Message("a2", enonce[0], "",Integer.parseInt(typeQst[0]), "",0,0,2,Integer.parseInt(iddevoir),"00:15:00",0,0));
	            	List<Message> listem0 = dbm.getDevoirMessage(iddevoir);
			    
	    	        // Construction de l'adapteur
	    	        MessageAdapter00 adapter = new MessageAdapter00(Tchat00.this, iddevoir, listem0);
	    	
	    	        // A new adapter is built from a fresh query, so the inserted question appears
	    	        // under the greeting.
	    	        maListViewPerso.setAdapter(adapter);
					
	            }
	        }, 5000);   //5 seconds

		
		} else {
			
			Log.d("Jean Dupont4 ", "> et oui sa donne tres tres bien cool");
	        	
	        MessageAdapter00 adapter = new MessageAdapter00(this, iddevoir, listem);
			
	        maListViewPerso.setAdapter(adapter);
		
		}
		
	}
	 
	
	public String ReadSettings(Context context, String file){
		FileInputStream fIn = null;
		InputStreamReader isr = null;
		
		char[] inputBuffer = new char[100000];
		String data = null;
		
		try{
			fIn =  context.openFileInput(file);
			isr = new InputStreamReader(fIn);
			StringBuilder lu = new StringBuilder();
			int n;
			while ((n = isr.read(inputBuffer)) > 0) lu.append(inputBuffer, 0, n);
			data = lu.toString();
			isr.close();
		
		}catch (Exception e) {
		}

		// Unlike the adapter's version, this returns null when the file cannot be read.
		return data;
	}
}
