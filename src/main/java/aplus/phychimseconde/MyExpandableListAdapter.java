/*
 * Backs an expandable list whose groups open a details screen and whose children open links.
 * Parallel SparseArrays keyed by group position hold each child's title, type code, link and
 * description at the same child index. Plain int, String and boolean arrays, indexed the same way,
 * choose each group row's layout and supply the id and name passed to the Details activity.
 * getLienPosition fills one group's children from a JSON document, either downloaded and then
 * cached in app storage as "<id>.jsone" or read from that cache. GetLien runs it off the UI thread
 * behind a progress dialog and then invalidates the data set so the rows redraw.
 */
package aplus.phychimseconde;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {

	public int maxChild=40;
	
	public Activity activity;
	/**
	 * The titles in groups and the type codes, links and descriptions in types, liens and descs
	 * must have matching keys and child indexes, because getChildView reads all four for one row.
	 */
	public final SparseArray<Group> groups;
	public final SparseArray<Group> types;
	public final SparseArray<Group> liens;
	public final SparseArray<Group> descs;
	public final SparseArray<Group> nivs;
	/**
	 * These arrays are indexed by group position, so each needs at least getGroupCount() entries.
	 */
	public int[] idGroup;
	public String[] nameGroup;
	public int[] sousGroup;
	public boolean[] isheadGroup;
	public boolean[] ispubGroup;
	/**
	 * One flag per group, sized from idlist in the constructor; once set, getLienPosition skips
	 * that group for the life of this adapter.
	 */
	public boolean[] dejaCherche;
	public String[] lienPub;
	public LayoutInflater inflater;
	public ProgressDialog pDialog;
	
	/**
	 * Set to 1 while getLienPosition is loading a group and back to 0 when it finishes.
	 */
	public int recherche=0;

	public static final String L_ID = "id";
	public static final String L_TITRE = "titre";	
	public static final String L_DESC = "desc";
	public static final String L_TYPE = "type";
	public static final String L_LIEN = "lien";
	public static final String L_URL = "url";
	private static String url0 = "http://edu-host.example/schoolapp/en/json/lien/";
		
	JSONArray arrayliens = null;
	boolean connecte=false;
	/**
	 * Holds the mode passed to the constructor, not the Context constant; WriteSettings passes it
	 * to openFileOutput.
	 */
	int MODE_PRIVATE=1;
	
	InterstitialAd mInterstitialAd;
		
	public MyExpandableListAdapter(Activity act, SparseArray<Group> grplist,SparseArray<Group> typelist,SparseArray<Group> lienlist, SparseArray<Group> desclist, SparseArray<Group> nivlist, int idlist[],String namelist[],int souslist[],boolean headlist[],boolean publist[],String lienpublist[],boolean conn,int mod,InterstitialAd interstitialAd) {
	    
	   this.activity = act;
	   this.groups = grplist;
	   inflater = activity.getLayoutInflater();
	   this.types = typelist;
	   this.liens = lienlist;
	   this.descs = desclist;
	   this.nivs = nivlist;
	   this.idGroup = idlist;
	   this.nameGroup = namelist;
	   this.sousGroup = souslist;
	   this.isheadGroup = headlist;
	   this.ispubGroup = publist;
	   this.lienPub = lienpublist;
	   this.connecte =conn;
	   this.MODE_PRIVATE = mod;
	   this.dejaCherche = new boolean[idlist.length];
	   
	   this.mInterstitialAd=interstitialAd;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
	  return groups.get(groupPosition).children.get(childPosition);
	}
	public Object getChildTypes(int groupPosition, int childPosition) {
		  return types.get(groupPosition).children.get(childPosition);
	}
	public Object getChildLiens(int groupPosition, int childPosition) {
	  return liens.get(groupPosition).children.get(childPosition);
	}
	public Object getChildDescs(int groupPosition, int childPosition) {
		  return descs.get(groupPosition).children.get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
	  return 0;
	}
	public long getChildTypesId(int groupPosition, int childPosition) {
	  return 0;
	}
	
	@SuppressLint("InflateParams")
	@SuppressWarnings("null")
	@Override
	public View getChildView(int groupPosition, final int childPosition,
	    boolean isLastChild, View convertView, ViewGroup parent) {
		
	  // Each cast requires String values at this child index in all four Groups.
	  final String children = (String) getChild(groupPosition, childPosition);
	  final String childrenType = (String) getChildTypes(groupPosition, childPosition);
	  final String childrenLien = (String) getChildLiens(groupPosition, childPosition);
	  final String childDescs= (String) getChildDescs(groupPosition, childPosition);
	  // convertView is ignored, so every call inflates a fresh row.
	  View view = null;
		
	  // Type "2" uses the pdf row, "1" and "web2" share the video row, "web4" uses the u row, and
	  // any other code uses the default row.
	  if (childrenType.equalsIgnoreCase("2")) {
		  
		  view = inflater.inflate(R.layout.listrow_details_pdf, null);

	  } else if (childrenType.equalsIgnoreCase("1")) {
		  
		  view = inflater.inflate(R.layout.listrow_details_video, null);

	  } else if (childrenType.equalsIgnoreCase("web2")) {
		  
		  view = inflater.inflate(R.layout.listrow_details_video, null);
		 
	  } else if (childrenType.equalsIgnoreCase("web4")) {
		 
		  view = inflater.inflate(R.layout.listrow_details_u, null);
		
	  } else {
		  
		  view = inflater.inflate(R.layout.listrow_details, null);
	  }
	Log.d("TTTTTTTTTTTTTTTT: ", "> "+childrenType); 
	
	TextView titre = (TextView) view.findViewById(R.id.textView1);
	titre.setText(children);
	
	 view.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {

        	 // Links without a scheme are opened as http
        	 String lien = "http://"+childrenLien;
        	 if(childrenLien.length()>4)
        	 if(childrenLien.substring(0, 4).equalsIgnoreCase("http"))
        	 {
        		 	lien = childrenLien;
        	 }
        	 Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(lien));

         	activity.startActivity(intent);
              }
	 });
	return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return groups.get(groupPosition).children.size();
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		
	  return groups.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		
	  return groups.size();
	}
	
	@Override
	public void onGroupCollapsed(int groupPosition) {
	  super.onGroupCollapsed(groupPosition);
	}
	
	@Override
	public void onGroupExpanded(int groupPosition) {
			
			Intent myIntent = new Intent(activity, Details.class);
			// Both values go into the intent as strings, and an int id becomes its decimal text.
			myIntent.putExtra("num",""+ idGroup[groupPosition]);
			myIntent.putExtra("nameGroup",""+ nameGroup[groupPosition]);
			activity.startActivity(myIntent);
			
			
			// Details has already been started; the interstitial shows on top only if it has
			// finished loading, otherwise nothing is shown.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			}
	}
	
	public void setSuperOnGroupExpanded(int groupPosition) {
		// Only invalidates the data set, so the list rebuilds its rows from the children that
		// getLienPosition has replaced.
		super.notifyDataSetInvalidated();
	
	}

	@Override
	public long getGroupId(int groupPosition) {
	  return 0;
	}
	
	@SuppressWarnings("null")
	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
	    View convertView, ViewGroup parent) {
	    View view=null;
	    
		// Header rows and normal rows each pick a layout for levels 1 to 4 from sousGroup, with a
		// generic layout for any other level; only a normal level-1 row can switch to the pub
		// layout.
		if (isheadGroup[groupPosition]) {
			
			if (sousGroup[groupPosition] == 1) {
				
				view = inflater.inflate(R.layout.listrow_group_h1, null);
			} else {
				if (sousGroup[groupPosition] ==2) {
					
					view = inflater.inflate(R.layout.listrow_group_h2, null);
				} else {
					if (sousGroup[groupPosition] ==3) {
						
						view = inflater.inflate(R.layout.listrow_group_h3, null);
					} else {
						if (sousGroup[groupPosition] ==4) {
							
							view = inflater.inflate(R.layout.listrow_group_h4, null);
						} else {
							view = inflater.inflate(R.layout.listrow_group_h, null);
							
						}
					}
				}
			}

		} else {
			if (sousGroup[groupPosition] == 1) {
				if (!ispubGroup[groupPosition]) {
					
					view = inflater.inflate(R.layout.listrow_group1, null);
				}
				else {
					
					view = inflater.inflate(R.layout.listrow_grouppub, null);
				}
			} else {
				if (sousGroup[groupPosition] ==2) {
					
					view = inflater.inflate(R.layout.listrow_group2, null);
				} else {
					if (sousGroup[groupPosition] ==3) {
						
						view = inflater.inflate(R.layout.listrow_group3, null);
					} else {
						if (sousGroup[groupPosition] ==4) {
							
							view = inflater.inflate(R.layout.listrow_group4, null);
						} else {
							view = inflater.inflate(R.layout.listrow_group, null);
							
						}
					}
				}
			}
		}
		
	    Group group = (Group) getGroup(groupPosition);
	    ((CheckedTextView) view).setText(group.string);
	    ((CheckedTextView) view).setChecked(isExpanded);
	    
	    return view;
	}

	@Override
	public boolean hasStableIds() {
	  return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
	  return false;
	}
	
	
	public String ReadSettings(Context context, String file){
		FileInputStream fIn = null;
		InputStreamReader isr = null;
		
		// The file is read in chunks of this size until read returns -1, so a longer file is still
		// read in full.
		char[] inputBuffer = new char[12550];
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
		// A missing or unreadable file is swallowed and gives "", so callers never get null.
		if(data == null) data = "";
		return data;
	}
	
	
	public void WriteSettings( String data,String file) {
		
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
		
		try{
			// Any write error is swallowed, so a failed cache write leaves the previous cached
			// copy in place.
			fOut = activity.openFileOutput(file, MODE_PRIVATE );
			osw = new OutputStreamWriter(fOut);
			osw.write(data);
			osw.flush();		
		} catch (Exception e) {
			
		} finally {
			try{
				osw.close();
			    fOut.close();
			} catch (IOException ioe) {}
		}
	}
	

	
	public void getLienPosition(int groupPositionInvisible) {

		
		// The flag is set before loading, so a group whose download and cache both fail is not
		// loaded again.
		if (!this.dejaCherche[groupPositionInvisible]) {
			this.recherche=1;
			this.dejaCherche[groupPositionInvisible] = true;
		
			ServiceHandler sh = new ServiceHandler();
			String jsonStr = "";

			// Offline, only the cache is read. Online, the document is downloaded and cached; if
			// the call throws, the cache is read instead.
			if (!connecte) {

				try {
					jsonStr = ReadSettings(activity, ""+idGroup[groupPositionInvisible]+".jsone");
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				try {
					jsonStr = sh.makeServiceCall(url0 +""+idGroup[groupPositionInvisible] + ".json", 1);
					// Writing after every successful download lets a later offline run read the
					// latest copy.
					WriteSettings(jsonStr ,""+idGroup[groupPositionInvisible]+".jsone");

					
				} catch (Exception e) {

					// Fall back to the cached copy
					try {
						jsonStr = ReadSettings(activity, ""+idGroup[groupPositionInvisible]+".jsone");
					} catch (Exception f) {
						f.printStackTrace();
					}

				}
			}
		
		String titre;
		String desc;
		String url;
		String type;
		
			// ReadSettings never returns null, so only the service call can lead to this branch.
			if (jsonStr != null) {
					try {
						
						{
						// The document must have a "lien" array whose objects each have string id,
						// titre, desc, url and type fields.
						JSONObject jsonObj = new JSONObject(jsonStr);
						arrayliens = jsonObj.getJSONArray(L_LIEN);	
					
						int i=0;
						while ( i < arrayliens.length()) {
			
							JSONObject c = arrayliens.getJSONObject(i);
		
							String id = c.getString(L_ID);
							titre = c.getString(L_TITRE).replace("u0092", "'");
							desc = c.getString(L_DESC).replace("u0092", "'");
							url = c.getString(L_URL);
							type = c.getString(L_TYPE);
		
							// set replaces existing entries, so each children list must already
							// hold an entry at index i. A JSONException at entry i stops the loop
							// and keeps entries 0 to i-1.
							groups.get(groupPositionInvisible).children.set(i, titre);
							types.get(groupPositionInvisible).children.set(i, type);
							liens.get(groupPositionInvisible).children.set(i, url);
							descs.get(groupPositionInvisible).children.set(i,desc);
							
							i++;
							
						}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				
			} else {
					Log.e("ServiceHandler", "Couldn't get any data from the url");
			}
			recherche=0;
	}
	
	}
	
	/**
	 * setPosition must be called before execute. The dialog opens on the UI thread, the load runs
	 * on a worker thread, and onPostExecute closes the dialog and redraws the list.
	 */
	private class GetLien  extends AsyncTask<Void, Void, Void> {

		public int groupPosition=0;
		
		public void setPosition(int groupposition) {
			
			groupPosition = groupposition;
		}
		
		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    pDialog = new ProgressDialog(activity);
		    pDialog.setMessage("Chargement ...");
		    // The dialog cannot be cancelled, so the user waits until the load ends.
		    pDialog.setCancelable(false);
		    pDialog.show();
		  }
		
		 
		@Override
		protected Void doInBackground(Void... arg0) {
			
			getLienPosition(groupPosition);
		    return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
		    super.onPostExecute(result);
		    if (pDialog.isShowing())
		        pDialog.dismiss();
		    // This runs on the UI thread, which is where the list must be invalidated.
		    setSuperOnGroupExpanded(groupPosition);

		}
	}
}
