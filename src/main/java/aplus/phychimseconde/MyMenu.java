/*
 * Shows a list of apps loaded from a JSON store document. onCreate sets the title, creates the
 * "APLUS" folder and starts BackgroundProcessor. The task downloads racine + "fr/store/" + numApp
 * + ".json" on a worker thread and lets getApp parse its "apps" array into liste. On the UI
 * thread, the task then builds a MessageAdapter over liste. afficheList is a separate path that
 * binds listItem maps through a SimpleAdapter and opens web pages by each item's "ligne" value.
 */
package aplus.phychimseconde;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyMenu extends CustomWindow implements View.OnClickListener{
	
    private ListView maListViewPerso;
    ArrayList<HashMap<String, String>> listItem;
    HashMap<String, String> map;
    ProgressDialog progressBar;
    
	String ussdCodeORANGE = Uri.encode("#") + "131*1*3" + Uri.encode("#");
	String ussdCodeMTN = "*148*1" + Uri.encode("#");
	/**
	 * Filled by getApp on the worker thread and read by onPostExecute only after doInBackground
	 * has returned.
	 */
	List<App> liste= new ArrayList<App>();
	
    JSONArray parties = null;
	ServiceHandler sh = new ServiceHandler();
	
    @SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mymenu);
        
        title=(TextView)findViewById(R.id.title);
    	title.setText(nameApp);
    	
        maListViewPerso =(ListView) findViewById(R.id.listviewperso);
        listItem = new ArrayList<HashMap<String, String>>();

        creeSdcardDossier("APLUS");
        
        new BackgroundProcessor().execute();
		        
    }

	@Override
	public void onClick(View view) {
						
	}

	public void afficheList() {
		
			// The "img" and "titre" values of each map fill the row's image and title views, so
			// every map in listItem needs those keys plus "ligne" for clicks.
			SimpleAdapter adapter = new SimpleAdapter (this.getBaseContext(), listItem, R.layout.affichageitem_mymenu,               
					new String[] {"img", "titre"}, new int[] {R.id.img, R.id.titre});
		      
			maListViewPerso.setAdapter(adapter);       
			
			maListViewPerso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
					@Override
		    		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
					
						@SuppressWarnings("unchecked")
						HashMap<String, String> map = (HashMap<String, String>) maListViewPerso.getItemAtPosition(position);
						//Récupération de la valeur associée à la clé ligne de l'item cliqué
			           
						String ligne=map.get("ligne");
						
						// "1" and "14" do nothing. "2" opens the sharing page in a browser and
						// finishes this activity, while "3" opens the policy page and keeps this
						// activity.
						if(!ligne.equalsIgnoreCase("1")) {
						
							if(ligne.equalsIgnoreCase("2")) {
								
		    					Uri uri = Uri.parse("http://edu-host.example/api/partage/epreuvebacl/partagecamarade.php");
								Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					            startActivity(intent);
					            finish();
							} else {
								if(ligne.equalsIgnoreCase("3")) {
		    					
		    					String lien="http://edu-host.example/policy/epr/phychimseconde/index.php"; 
		    					Uri uri = Uri.parse(lien);
		    					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		    		            startActivity(intent);
		    		            } else {
		    		            	if(ligne.equalsIgnoreCase("14")) {
		    		                        		
		    		                        		}
		    		               }
								}
							}
					
					}
		  				
				});
	}
	
	
	public void getApp(String json) {
		
		try {
			
			// Each entry in "apps" must have string fields "n", "t" and "lien". A JSONException
			// stops parsing but keeps the apps already added.
			JSONObject jsonObj = new JSONObject(json);
			
			JSONArray part = jsonObj.getJSONArray("apps");	

			for (int i = 0; i < part.length(); i++) {
				
				JSONObject c = part.getJSONObject(i);
				
				App app = new App(""+ c.getString("n"), "" + c.getString("t") , ""+ c.getString("lien"));
				
				// Entries are appended and liste is never cleared, so every call adds its parsed
				// apps to those already in the list.
				liste.add(app);
			
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private class BackgroundProcessor extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			
			String jsonStr = sh.makeServiceCall(racine+"fr/store/"+ numApp +".json", 1);
			
			getApp(jsonStr);
			        
			
			return "";
			
			
		}
		
		
		 @Override
			protected void onPreExecute() {
		    	
		    	progressBar = new ProgressDialog(MyMenu.this);
	        	// The spinner can be cancelled by the user, but cancelling does not stop the
	        	// download or the adapter setup.
	        	progressBar.setCancelable(true);
	        	progressBar.setMessage(getString(R.string.info5));
	        	progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        	progressBar.show();
			
			} 

		 @Override
		 protected void  onPostExecute(String result) {
			super.onPostExecute(result);
	        
			// Construction de l'adapteur
	        MessageAdapter monAdapter = new MessageAdapter(MyMenu.this,"" ,liste, 60,racine,sdcardExistante);
	        
	        maListViewPerso.setAdapter(monAdapter);
			
			progressBar.dismiss();

		  }
	}
	

}
