package aplus.phychimseconde;

import android.app.AlertDialog;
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.List;

public class MessageAdapterDetails extends BaseAdapter {

	private List<App> mListP;
	private LayoutInflater mInflater;
	private Context mContext;
	ProgressBar progressBar;
	AlertDialog.Builder builder;
	boolean sdcardExistante=false;
	InterstitialAd mInterstitialAd;
	/**
	 * Reassigned on every getView call, so it always refers to the image view of the most recently
	 * built row.
	 */
	ImageView mv;
	/**
	 * Stays 1 unless the second constructor sets it from larg.
	 */
	int width=1;
	private String iddevoir="";   
	private String racine="";   

	/**
	 * Keeps only context, iddevoir, aListP, root and sdcardExistante; mInterstitialAd stays null
	 * and width stays 1.
	 */
	public MessageAdapterDetails(Context context, String iddevoir, List<App> aListP, int larg, int long1, String classe, String titre, String root,boolean sdcardExistante){

		mContext = context;
		mListP = aListP;
		mInflater = LayoutInflater.from(mContext);
		this.iddevoir=iddevoir;
		this.racine=root;
		this.sdcardExistante=sdcardExistante;
	}
	
	/**
	 * Same as the other constructor, but also stores the ad and takes larg as width.
	 */
	public MessageAdapterDetails(Context context, String iddevoir, List<App> aListP, int larg, String root,boolean sdcardExistante,InterstitialAd mInterstitialAd){

		mContext = context;
		mListP = aListP;
		mInflater = LayoutInflater.from(mContext);
		this.iddevoir=iddevoir;
		this.racine=root;
		this.sdcardExistante=sdcardExistante;
		this.mInterstitialAd=mInterstitialAd;
		this.width=larg;
	}

	@Override

	public int getCount() {
		// mListP holds the caller's list reference, so the count follows that list's current size.
		return mListP.size();
	}

	@Override
	public Object getItem(int position) {
		return mListP.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout layoutItem;    

		if (convertView == null)    
		{
			layoutItem = (LinearLayout) mInflater.inflate(R.layout.affichageitem_details, parent, false);                 
		}
		else
		{
			layoutItem = (LinearLayout) convertView;
		}

		layoutItem = (LinearLayout) mInflater.inflate(R.layout.affichageitem_details, parent, false);                 



		TextView tv_Enonce = (TextView)layoutItem.findViewById(R.id.titre);
		tv_Enonce.setText(mListP.get(position).getTitre());

		mv = (ImageView)layoutItem.findViewById(R.id.img);
		String vimage=mListP.get(position).getNum()+".jpg";
		// web3 is the default icon; getNum "2" switches it to pdf3 and "1" to video3, compared
		// ignoring case, and any other value keeps web3.
		Picasso.with(mContext).load(R.drawable.web3).into(mv);

		if (mListP.get(position).getNum().equalsIgnoreCase("2")){
			Picasso.with(mContext).load(R.drawable.pdf3).into(mv);
		}
		else	if (mListP.get(position).getNum().equalsIgnoreCase("1")){
			Picasso.with(mContext).load(R.drawable.video3).into(mv);
		}

		LinearLayout zapp = (LinearLayout)layoutItem.findViewById(R.id.zoneApp);   
		zapp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = "http://"+mListP.get(position).getLien();
				if (mListP.get(position).getLien().length()>4){
					String exte = mListP.get(position).getLien().substring(0,4);
					if (exte.equalsIgnoreCase("http")) url = mListP.get(position).getLien();
				}

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				mContext.startActivity(intent);
			}
		});          

		return layoutItem;
	}



	/**
	 * Returns the last four characters only when the link is longer than four, e.g. "doc.pdf"
	 * gives ".pdf" and "abcd" gives "".
	 */
	public String getExt(String lien){
		String ext = "";
		int L = lien.length();
		if(L>4) ext =  lien.substring(L-4,L);
		return ext;
	}

	/**
	 * MODE_PRIVATE replaces any earlier content of the file in app storage; any exception while
	 * writing or closing is swallowed, so a failed write leaves no trace.
	 */
	public void WriteSettings(Context context, String data,String file) {
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;

		try {
			fOut = context.openFileOutput(file, Context.MODE_PRIVATE);
			osw = new OutputStreamWriter(fOut); 
			osw.write(data);
			osw.flush();

		} catch (Exception e) {
		}finally{
			try {

				if (osw != null) osw.close();
				if (fOut != null) fOut.close();

			} catch (IOException e) {
			} 
		}
	}

	/*
	 * Stores a bitmap image in JPEG format as ClassTchat/1.jpg on external storage
	 * @Params myImage - This is the bitmap image to be stored on the phone 
	 * @Params quality - Affects the quality of the image saved onto the phone 
	 * @Returns always true
	 */ 
	public static boolean StoreByteImage(Bitmap myImage, int quality) { 

		// The file name is fixed, so every call overwrites the previous ClassTchat/1.jpg.
		File sdCard = Environment.getExternalStorageDirectory(); 
		File dir = new File(sdCard, "ClassTchat");


		File file = new File(dir,"1" + ".jpg"); 

		try { 
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream); 
			myImage.compress(Bitmap.CompressFormat.JPEG, quality, bos);
			bos.flush(); 
			bos.close();
		} catch (FileNotFoundException e) {
			Log.i("EXCP FNF",e.getMessage());
		} catch (IOException e) {
			Log.i("EXCP IO",e.getMessage());
		}
		return true;
	}


	private String getRealPathFromURI(String contentURI) {
		Uri contentUri = Uri.parse(contentURI);
		return contentUri.getPath();
	} 

	private class DownloadImageTask extends AsyncTask<Object, Object, Object> {
		ImageView bmImage;
		int w=0;
		int h=0;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		/**
		 * params[0] must be the image URL as a String; on any failure bitmap stays null, so h
		 * stays 0 and null is passed to onPostExecute.
		 */
		protected Object doInBackground(Object... params) {
			String urldisplay = (String) params[0];
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(urldisplay).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}
			if (bitmap != null) h=bitmap.getHeight();

			return bitmap;
		}

		/**
		 * Runs on the UI thread: a null result clears the image, a non-null one is also saved at
		 * quality 100; then the progress bar collapses to zero height and mv, the last built row's
		 * image rather than bmImage, is set to 140 pixels high.
		 */
		protected void onPostExecute(Object result) {
			bmImage.setImageBitmap((Bitmap) result);
			if (result != null) StoreByteImage((Bitmap) result,100);  
			progressBar.setVisibility(View.INVISIBLE);
			progressBar.getLayoutParams().height = 0;
			mv.getLayoutParams().height = 140;     

		}

		public int getH() {
			return h;
		}

	}



}
