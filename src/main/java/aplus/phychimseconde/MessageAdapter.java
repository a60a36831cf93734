/*
 * Backs a list of apps in which each row shows an App's title and logo, and tapping the row opens
 * the App's link with an ACTION_VIEW intent. getView first looks for the logo as <num>.jpg in the
 * APLUS folder of external storage and, when it is absent, loads it from racine +
 * "fr/store/logo/". When sdcardExistante is true, a Picasso Target also writes the downloaded
 * bitmap to that file on a background thread, so later calls load it locally. getCount, getItem
 * and getItemId read straight from the list passed to the constructor.
 */
package aplus.phychimseconde;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
	
	private Context mContext;
    private LayoutInflater mInflater;
    private List<App> mListP;
    private String iddevoir = "";
    private String racine ="";
    /**
     * Decides whether logos downloaded by getView are also written to the local cache file.
     */
    boolean sdcardExistante = false; 
    /**
     * Overwritten by every getView call, so it always holds the image view of the row built most
     * recently.
     */
    ImageView mv;
    AlertDialog.Builder builder;
    ProgressBar progressBar;
    /**
     * Only the six-argument constructor sets this; otherwise it stays 1.
     */
    int width =1;
    
    
    /**
     * The larg, ecw, vs and vr arguments are not stored, so width keeps its default of 1.
     */
    public MessageAdapter(Context context,String  iddev, List<App> aListP, int larg, int ecw, String vs, String vr, String root, boolean sdcardExistante) {
	        mContext = context;
	        mListP = aListP;
	        mInflater = LayoutInflater.from(mContext);
	        iddevoir =  iddev;
	        racine = root;
	        this.sdcardExistante = sdcardExistante;
    }

	/**
	 * Does the same setup as the other constructor and also records larg as width.
	 */
	public MessageAdapter(Context context,String  iddev, List<App> aListP,int larg, String root, boolean sdcardExistante) {
        mContext = context;
        mListP = aListP;
        mInflater = LayoutInflater.from(mContext);
        iddevoir =  iddev;
        racine = root;
        this.sdcardExistante = sdcardExistante;
        width = larg;
    }
		
	@Override
	public int getCount() {
		return mListP.size();}
	
	@Override
	public Object getItem(int position) {
		return  mListP.get(position);}
	
	@Override
	public long getItemId(int position) {
		  // The id is the position itself, so an id names a place in the list rather than a
		  // particular App.
		  return position;}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		    LinearLayout layoutItem;
	        	if (convertView == null) {
	            layoutItem = (LinearLayout) mInflater.inflate(R.layout.affichageitem_mymenu, parent, false);
        		} else {
        			 layoutItem = (LinearLayout) convertView;
        			}
        	        
        	        layoutItem = (LinearLayout) mInflater.inflate(R.layout.affichageitem_mymenu, parent, false);
        	        TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.titre);
        	        tv_Enonce.setText(mListP.get(position).getTitre());

        	        mv =(ImageView) layoutItem.findViewById(R.id.img);
        	        // The cache file is named after the App number; for example, getNum() 12 gives
        	        // <external storage>/APLUS/12.jpg.
        	        String nImg = mListP.get(position).getNum() +".jpg";
        	        final File file = new File(Environment.getExternalStorageDirectory().getPath()+"/APLUS/", nImg);
        	        if(!file.exists()) {
        	        	if(sdcardExistante){
        	        	  // Saves the downloaded logo into the local cache file
        	        	  Target target = new Target() {
        	                
        	        		  // Picasso calls this on the main thread, so the JPEG encoding and
        	        		  // the file write are moved to a new thread; the bitmap is written at
        	        		  // quality 100.
        	        		  @Override
        	        		  public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        	        			  new Thread(new Runnable() {
        	        				    @Override
        	        				    public void run() {
        	        				        try {
        	        				            file.createNewFile();
        	        				            FileOutputStream ostream = new FileOutputStream(file);
        	        				            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
        	        				            ostream.close();
        	        				        } catch (Exception e) {
        	        				            // A failed write is only printed; no file is left
        	        				            // behind for the next call to find, so that row
        	        				            // downloads again.
        	        				            e.printStackTrace();
        	        				        }
        	        				    }
        	        				}).start();
        	        		  }
        	        		  // Neither callback does anything, so a failed download leaves
        	        		  // nothing cached and the row shows only what the display request
        	        		  // produces.
        	        		  @Override
        	        		  public void onBitmapFailed(Drawable drawable) {
        	        		  }
        	        		  @Override
        	        		  public void onPrepareLoad(Drawable drawable) {
        	        		  }
        	        		};
	             	      // The URL is the root plus "fr/store/logo/" plus the number and ".jpg";
	             	      // for example, with number 12 it ends in "fr/store/logo/12.jpg", so
	             	      // racine must end with a slash.
	             	      RequestCreator rc = Picasso.with(mContext).load(racine+"fr/store/logo/" + mListP.get(position).getNum()  +".jpg");
	        		      // The same RequestCreator is used twice: this request feeds the caching
	        		      // Target, and the one on the next lines fills the row's image view.
	        		      rc.into(target);
	        		      layoutItem.setTag(target); // Picasso ne garde la cible que faiblement
	        		      // The placeholder is set after into(target), so it only affects the
	        		      // request into mv that follows.
	        		      rc.placeholder(R.drawable.progress);
	        		      // fit() scales to the image view's measured size, and centerCrop fills
	        		      // that size and trims the overflow.
	        		      rc.fit().centerCrop().into(mv);
        	        	  }
        	        	else {//picasso
           	        	  // Without storage the logo is shown but never cached, so every call
           	        	  // downloads it again.
           	        	  RequestCreator rc = Picasso.with(mContext).load(racine+"fr/store/logo/" + mListP.get(position).getNum()  +".jpg");
           	        	  rc.placeholder(R.drawable.progress);
           	        	  rc.fit().centerCrop().into(mv);
        	        	  }
        	        }
        	        else {
        	        	// A cached logo is read through a file URI and makes no network request.
        	        	Uri uri= Uri.fromFile(file);
        	        	Picasso.with(mContext).load(uri).fit().centerCrop().into(mv);
                }

        	        LinearLayout zapp = (LinearLayout) layoutItem.findViewById(R.id.zoneApp);
        	        zapp.setOnClickListener(new View.OnClickListener() {
        	            @Override
        	            public void onClick(View v) {
        	            	// position is captured as final, so each row's listener opens the link
        	            	// of its own App.
        	            	Uri uri = Uri.parse(mListP.get(position).getLien());
        	               
        	            	  Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        	            	  mContext.startActivity(intent);
        	            } 
        	        	});
        	        
        	 return layoutItem;
	}
	
	 /**
	  * Returns the last four characters only when the string is longer than four; for example,
	  * "logo.jpg" gives ".jpg", while "a.jp" (length 4) gives "".
	  */
	 public String getExt(String l) {
			String ext="";
			int L = l.length();
			if(L>4) {ext=l.substring(L-4, L);}
			return ext;
		 }	
	 
	 /**
	  * Writes data to the app-private file f; MODE_PRIVATE without append replaces any earlier
	  * content, and write errors are swallowed.
	  */
	 public void WriteSettings(Context context, String data, String f){
		    FileOutputStream fOut = null;
		    OutputStreamWriter osw = null;

		    try{
		        fOut = context.openFileOutput(f , Context.MODE_PRIVATE);
		        osw = new OutputStreamWriter(fOut); 

		        osw.write(data);
		        osw.flush();
		        }
		    catch (Exception e) {
		        }
		    finally{
		        try {
		            osw.close();
		            fOut.close();
		        } catch (IOException ignored) {}
		        }
		    }
	 
	 /**
	  * Encodes the bitmap as JPEG into ClassTchat/1.jpg on external storage and overwrites any
	  * earlier image; it returns true even when opening or writing the file fails.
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
	  * Fetches the image at the URL string in params[0] off the main thread, then shows it in the
	  * given ImageView and saves it through StoreByteImage.
	  */
	 private class DownloadImageTask extends AsyncTask<Object, Object, Object> {
	     ImageView bmImage;
	     Bitmap bitmap;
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
	         // h records the decoded height for getH; it stays 0 when the download or the decoding
	         // fails.
	         if (bitmap != null) h = bitmap.getHeight();
	         return bitmap;
	     }
	
	     @Override
	     protected void onPostExecute(Object result) {
	      	 bmImage.setImageBitmap((Bitmap) result);
	      	 // The bitmap is saved only when decoding produced one; a null result still clears the
	      	 // image view.
	      	 if (result != null) StoreByteImage((Bitmap) result, 100);

	      	 // Hides the adapter's progressBar field and sets its height to 0, then sets the
	      	 // height of mv, the most recently built row's image, to 140 pixels.
	      	 progressBar.setVisibility(View.INVISIBLE);
	      	 progressBar.getLayoutParams().height = 0;
	      	 mv.getLayoutParams().height = 140;
	     }
	     public int getH() {
	         return h;
	     }
	   }
	 
	 private String getRealPathFromURI(String contentURI) {
	       Uri contentUri = Uri.parse(contentURI);
	       return contentUri.getPath();
		}

}
