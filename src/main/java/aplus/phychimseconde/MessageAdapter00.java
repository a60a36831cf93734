/*
 * Builds chat-style list rows from Message objects, choosing a layout for each message. A message
 * of type 0 becomes a question card whose layout follows getTypeQst: 0 is a plain statement, 1 an
 * image downloaded by DownloadImageTask and saved to ClassTchat/1.jpg, 2 and 3 a pair of buttons,
 * 4 a checklist, and 5 and 6 a text field with a button. Any other question type, and any other
 * message type, fills the generic title, description and number fields. The checklist reads and
 * writes the adapter's shared modelItems array through CustomAdapterListCheck, and button41 reads
 * the ticks back from that same array. Most buttons only show a Toast; the second button of type 2
 * also opens the Tchat activity, passing iddevoir as the "iddev" extra.
 */
package aplus.phychimseconde;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

public class MessageAdapter00 extends BaseAdapter {
	
	private Context mContext;
    private LayoutInflater mInflater;
    private List<Message> mListP;
    private String iddevoir = "";
    /**
     * Both fields are reassigned by each type-1 row, so they refer to the last such row built.
     */
    ImageView mv;
    ProgressBar progressBar;
    
    /**
     * Filled on the first type-4 row and then shared by every type-4 row and its checklist
     * adapter, so a tick in any of them changes the value that all of them read.
     */
    final Model[] modelItems = new Model[5];
    /**
     * Assumed height of one checklist row; the list is sized to heightCheck*5+20, that is 40*5+20
     * = 220 pixels.
     */
    int heightCheck = 40;
    
    
	public MessageAdapter00(Context context,String  iddev, List<Message> aListP) {
        mContext = context;
        mListP = aListP;
        mInflater = LayoutInflater.from(mContext);
        iddevoir =  iddev;
    }	
	@Override
	public int getCount() {
		return mListP.size();}
	
	@Override
	public Object getItem(int position) {
		return  mListP.get(position);}
	
	@Override
	public long getItemId(int position) {
		  return position;}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	
			 LinearLayout layoutItem;
	        	// A recycled view is reused only if it contains R.id.qst; otherwise
	        	// affichageitem_tchat0 is inflated. Only the branch for non-question messages uses
	        	// this view, because each question type inflates its own layout.
	        	if (convertView == null || convertView.findViewById(R.id.qst) == null) {
	            layoutItem = (LinearLayout) mInflater.inflate(R.layout.affichageitem_tchat0, parent, false);
        		} else {
        			 layoutItem = (LinearLayout) convertView;
        			}
        	        
        	        if(mListP.get(position).getType()==0){
        	        	
	        	        if(mListP.get(position).getTypeQst()==0){
	        	        
	        	        	layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_0, parent, false);
	        	        	TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
	        	        	tv_Enonce.setText(mListP.get(position).getEnonce());
	        	        	}
	        	        else if(mListP.get(position).getTypeQst()==1){
	        	        	layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_1, parent, false);
	        	        	// progressBar must be assigned before the task is constructed on the
	        	        	// next lines, because the task copies the field when it is created.
	        	        	progressBar = (ProgressBar) layoutItem.findViewById(R.id.progressBar11);
	        	        	mv =(ImageView) layoutItem.findViewById(R.id.image11);
	        	        	String img ="http://blog.example/wp-content/uploads/2011/04/Screen-shot-2011-04-04-at-17.09.04-150x150.png";
	        	        	DownloadImageTask img1 = new DownloadImageTask(mv);
	        	        	img1.execute(img);
	   	        		   mv.setOnClickListener(new View.OnClickListener() {
	        	    	       	@Override
	        	    	       	public void onClick(View v) {
	        	    	       		String pathSdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
		        	    	        Intent intent = new Intent();
		        	    	        intent.setAction(android.content.Intent.ACTION_VIEW);
		        	    	        intent.setDataAndType(Uri.fromFile(new File(pathSdCard+"/ClassTchat/1.jpg")),"image/*");
		        	    	        mContext.startActivity(intent);
	        	    	       		
	        	    	       		}
	        	        		});
	        	        	}
	        	        else if(mListP.get(position).getTypeQst()==2){
	        	        	layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_2, parent, false);
	        	        	TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
	        	        	tv_Enonce.setText(mListP.get(position).getEnonce());
	        	        	    Button Button21 = (Button) layoutItem.findViewById(R.id.button21);
	        	        	    // Both buttons of type 2 show a Toast; only the second one goes on
	        	        	    // to start an activity.
	        	        	    Button21.setOnClickListener(new View.OnClickListener() {
				    	       @Override
					    	       public void onClick(View v) {
				    	    		   Toast.makeText(mContext, "bouton Vrai",Toast.LENGTH_LONG).show();
				    	    				   }
				    }); 
				    	 Button Button22 = (Button) layoutItem.findViewById(R.id.button22);
				    	 Button22.setOnClickListener(new View.OnClickListener() {
				    	       @Override
					    	       public void onClick(View v) {
				    	    		   Toast.makeText(mContext, "bouton Faux",Toast.LENGTH_LONG).show();
				    	    		   // The Tchat activity receives the adapter's iddevoir under
				    	    		   // the key "iddev".
				    	    		   Intent intent = new Intent(mContext, Tchat.class);
								       intent.putExtra("iddev", iddevoir);
								       mContext.startActivity(intent);
				    	    				   }
				    });          	 
	        	        	}
	        	        else if(mListP.get(position).getTypeQst()==3){
	        	        	layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_3, parent, false);
	        	        	TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
	        	        	tv_Enonce.setText(mListP.get(position).getEnonce());
	        	        	Button Button31 = (Button) layoutItem.findViewById(R.id.button31);
	        	        	// Both buttons of type 3 only show a Toast.
	        	        	Button31.setOnClickListener(new View.OnClickListener() {
	        	    	       	@Override
	        	    	       	public void onClick(View v) {
	        	    	       	Toast.makeText(mContext, "bouton Oui",Toast.LENGTH_LONG).show();
	        	    	       	}
	        	        	}); 
	        	        	Button Button32 = (Button) layoutItem.findViewById(R.id.button32);
	        	        	Button32.setOnClickListener(new View.OnClickListener() {
	        	    	       	@Override
	        	    	       	public void onClick(View v) {
	        	    		   	Toast.makeText(mContext, "bouton Non",Toast.LENGTH_LONG).show();
	        	    	       	}
	        	        	});       
	        	        	}	
	        	        else if(mListP.get(position).getTypeQst()==4){
	        	        	layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_4, parent, false);
	        	        	TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
	        	        	tv_Enonce.setText(mListP.get(position).getEnonce());
	        	        	final ListView lv;
	        	        	lv= (ListView) layoutItem.findViewById(R.id.listView41);

	        	        	// The null check fills the array just once, so rebuilding a row does
	        	        	// not reset the ticks the user has already made.
	        	        	if (modelItems[0] == null) {
	        	        	modelItems[0] = new Model("pizza", 0);
	        	        	modelItems[1] = new Model("burger", 1);
	        	        	modelItems[2] = new Model("olives", 1);
	        	        	modelItems[3] = new Model("orange dfkdfkj fdsafnksdfsd sdfsd sdsd sdsd sdvs k sdfkjs fkjd dfkjdfj", 0);
	        	        	modelItems[4] = new Model("tomato", 1);
	        	        	}
	        	        	 
	        	        	// A new adapter is created for each row, but it wraps the same shared
	        	        	// array.
	        	        	CustomAdapterListCheck adapter = new CustomAdapterListCheck(mContext, modelItems);
	        	        	// The checklist gets a fixed height large enough for its five items of
	        	        	// heightCheck each, plus 20 pixels.
	        	        	lv.getLayoutParams().height = heightCheck*5+20;
	        	        	lv.setAdapter(adapter); 
	        	        	
	        	        	
	        	        	Button Button41 = (Button) layoutItem.findViewById(R.id.button41);
	        	        	Button41.setOnClickListener(new View.OnClickListener() {
	        	    	       	@Override
	        	    	       	public void onClick(View v) {
	        	    	       		String rep ="";
	        	    	       		// Joins the names of ticked items, each prefixed by "@-@";
	        	    	       		// with the starting values this gives
	        	    	       		// "@-@burger@-@olives@-@tomato", and an empty string when
	        	    	       		// nothing is ticked.
	        	    	       		for(int i = 0;i<modelItems.length;i++){
	        	    	       			if(modelItems[i].value ==1) rep += "@-@"+ modelItems[i].getName(); 
	        	    	       			}
	        	    	       		Toast.makeText(mContext, rep,Toast.LENGTH_LONG).show();
	        	    	       	}
	        	        	});       
	        	        	}
	        	        else if(mListP.get(position).getTypeQst()==5){
	        	        	layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_5, parent, false);
	        	        	TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
	        	        	tv_Enonce.setText(mListP.get(position).getEnonce());
	        	        	final EditText text51;
	        	        // Declared final so that the click listener can read the typed text when
	        	        // the button is pressed.
	        	        text51= (EditText) layoutItem.findViewById(R.id.editText51);
	        	        	Button Button52 = (Button) layoutItem.findViewById(R.id.button52);
	        	        	Button52.setOnClickListener(new View.OnClickListener() {
	        	    	       	@Override
	        	    	       	public void onClick(View v) {
	        	    	       	// The Toast shows the field's text as it is when the button is
	        	    	       	// pressed.
	        	    	       	Toast.makeText(mContext, text51.getText(),Toast.LENGTH_LONG).show();
	        	    	       	}
	        	        	});       
	        	        	}
	        	        else if(mListP.get(position).getTypeQst()==6){
	        	        	layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_6, parent, false);
	        	        	TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
	        	        	tv_Enonce.setText(mListP.get(position).getEnonce());
	        	        	final EditText text61;
	        	        text61= (EditText) layoutItem.findViewById(R.id.editText61);
	        	        	Button Button62 = (Button) layoutItem.findViewById(R.id.button62);
	        	        	Button62.setOnClickListener(new View.OnClickListener() {
	        	    	       	@Override
	        	    	       	public void onClick(View v) {
	        	    	       	Toast.makeText(mContext, text61.getText(),Toast.LENGTH_LONG).show();
	        	    	       	}
	        	        	});       
	        	        	}
	        	        else
	        	        {layoutItem = (LinearLayout) mInflater.inflate(R.layout.affichageitem_tchat2, parent, false);
	        	        // Unknown question types fall back to the generic layout, which is filled
	        	        // with the same four fields as a non-question message.
	        	        TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.titre);
	        	        TextView tv_Solution = (TextView) layoutItem.findViewById(R.id.desc);
	        	        TextView tv_TypeQst = (TextView) layoutItem.findViewById(R.id.niveau);
	        	        TextView tv_Type = (TextView) layoutItem.findViewById(R.id.qst);
        
	        	        tv_Enonce.setText(mListP.get(position).getEnonce());
	        	        tv_Solution.setText(mListP.get(position).getSolution());
	        	        // The numbers are converted with String.valueOf because setText(int) would
	        	        // treat the int as a string resource id.
	        	        tv_TypeQst.setText(String.valueOf(mListP.get(position).getTypeQst()));
	        	        tv_Type.setText(String.valueOf(mListP.get(position).getType()));
	        	        }
        	        }
        	        else{
        	        	// Non-question messages fill the view chosen at the top of getView,
        	        	// whether recycled or inflated, so that layout must contain titre, desc,
        	        	// niveau and qst.
        	        	TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.titre);
        	        	TextView tv_Solution = (TextView) layoutItem.findViewById(R.id.desc);
        	        	TextView tv_TypeQst = (TextView) layoutItem.findViewById(R.id.niveau);
        	        	TextView tv_Type = (TextView) layoutItem.findViewById(R.id.qst);

        	        	tv_Enonce.setText(mListP.get(position).getEnonce());
        	        	tv_Solution.setText(mListP.get(position).getSolution());
        	        	tv_TypeQst.setText(String.valueOf(mListP.get(position).getTypeQst()));
        	        	tv_Type.setText(String.valueOf(mListP.get(position).getType()));
        	        	}
        	        
        	        return layoutItem;
	}
	
	/**
	 * Encodes the bitmap as JPEG into ClassTchat/1.jpg on external storage, replacing any earlier
	 * image; the result is true whether or not the write worked.
	 */
	public static boolean StoreByteImage(Bitmap myImage, int quality) {
			
		     File sdCard = Environment.getExternalStorageDirectory();
		     File file = new File(sdCard,"ClassTchat/1.jpg");
		     
		     try {
		   
			         FileOutputStream fileOutputStream = new FileOutputStream(file);
	
					 BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream);
	
					 myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);
					         
					         bos.flush();
					         bos.close();
		
		          } catch (FileNotFoundException e) {
		
				          Log.i("EXCP FNF", e.getMessage());
		
		          } catch (IOException e) {
		
				          Log.i("EXCP IO", e.getMessage());
		
		          }
		 return true;
	}
	
	
	 /**
	  * Downloads one image in the background and, on the main thread, shows it, saves it,
	  * collapses the row's progress bar and fixes the image height.
	  */
	 private class DownloadImageTask extends AsyncTask<Object, Object, Object> {
	     ImageView bmImage;
	     Bitmap bitmap;
	     /**
	      * This initializer runs when the task is constructed, so the task keeps the bar assigned
	      * just before it even when later rows overwrite the adapter's field.
	      */
	     ProgressBar progressBar = MessageAdapter00.this.progressBar; // la barre de sa propre ligne
	      int w =0;
	     int h =0;
	     public DownloadImageTask(ImageView bmImage) {
	         this.bmImage = bmImage;
	        
	     }
	
	     @Override
	     protected Object doInBackground(Object... params) {
	         String urldisplay = (String) params[0];
	         bitmap = null;
	         
	         try {
	           InputStream in = new URL(urldisplay).openStream();
	           bitmap = BitmapFactory.decodeStream(in);
	           in.close();
	      
	         } catch (Exception e) {
	             Log.e("Error", e.getMessage());
	             e.printStackTrace();
	         }
	         // h keeps the decoded height for getH and remains 0 when the download or the decoding
	         // fails.
	         if (bitmap != null) h = bitmap.getHeight();
	         return bitmap;
	     }
	
	     
	     
	     @Override
	     protected void onPostExecute(Object result) {
	     	 bmImage.setImageBitmap((Bitmap) result);
	     	 // The image is saved only when decoding produced a bitmap.
	     	 if (result != null) StoreByteImage((Bitmap) result, 100);
	     	 progressBar.setVisibility(View.INVISIBLE);
	     	 progressBar.getLayoutParams().height = 0;
	     	 // Sets the bar's height to 0 and gives this task's own image view a fixed height of
	     	 // 140 pixels.
	     	 bmImage.getLayoutParams().height = 140;
	     }
	     public int getH() {
	         return h;
	     }
	   }
	 
	 /**
	  * Shows each Model as a name with a checkbox and writes every tick back into the array it was
	  * given, which is the outer adapter's modelItems.
	  */
	 public class CustomAdapterListCheck extends ArrayAdapter<Model>{

         Context context;
         Model[] modelItems = null;
         
         public CustomAdapterListCheck(Context context, Model[] resource) {
             super(context, R.layout.row, resource);
             
             this.context = context;
             this.modelItems = resource;
         }

         @Override
         public View getView(final int position, View convertView, ViewGroup parent) {
            
             // Inflates each row of the list.
        	 View v = ((Activity)context).getLayoutInflater().inflate(R.layout.row, parent, false);
              // Each row is inflated afresh without using convertView, and the context must be an
              // Activity because of the cast on the line above.
              TextView name = (TextView) v.findViewById(R.id.textView41);
              CheckBox cb = (CheckBox) v.findViewById(R.id.checkBox41);
              
              name.setText(modelItems[position].getName());

              // Only a value of exactly 1 shows as ticked; any other value shows as unticked.
              if(modelItems[position].getValue() == 1){
                  cb.setChecked(true);
              }else{
                  cb.setChecked(false);
              }
              
              // A click stores 1 or 0 into the shared Model, which is how the outer button41 sees
              // the current choices.
              cb.setOnClickListener(new View.OnClickListener() {
                  
                  @Override
                  public void onClick(View v) {
                      CheckBox cb = (CheckBox) v;
                      
                      if (cb.isChecked()){
                    			  modelItems[position].value = 1;
                  }
                      else{
                    	  modelItems[position].value = 0;
                      }
                  }
              });
              return v;
         }
     }

}
