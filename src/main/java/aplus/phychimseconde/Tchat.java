/*
 * Runs one stored quiz (devoir) as a chat-style conversation: questions come from a local JSON
 * file, each step is written as a row to a message database, and the ListView is rebuilt from that
 * database after every change. onCreate parses the file into parallel arrays indexed by question
 * position, then either starts a new conversation with a title row or resumes from the stored rows
 * and the devoir's saved question index. The inner MessageAdapter draws each row by its type and
 * question kind. Its answer controls record the learner's reply, wait pause milliseconds, insert a
 * result row, recompute the score and call afficheNewQuestion, which appends the next question or
 * an end row. The field iq is shared by all these steps: it is the index of the next question to
 * show, so handlers grade the question at iq-1.
 */
package aplus.phychimseconde;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tchat extends CustomWindow {
	
	/**
	 * Devoir store, used to load this quiz, save the current question index and score, and delete
	 * the quiz.
	 */
	DevoirsBD dbd;
	/**
	 * Conversation rows for this quiz; every display refresh re-queries it with getDevoirMessage.
	 */
	MessagesBD dbm;
	/**
	 * Quiz id received as the "iddev" extra. It names the question file (plus .json), keys every
	 * message query, and is parsed to int whenever it is stored in a row.
	 */
	String iddevoir="0";


	 /**
	  * Last question row inserted; afficheReponse and the self-assessment buttons rewrite it in
	  * the database through idQstEnCour.
	  */
	 Message QstEnCour ;
	 Message RepEnCour ;
	/**
	 * Rows shown at start-up, reloaded by afficheReponse after each reply.
	 */
	List<Message> listem ;
	private ListView maListViewPerso;


/**
 * Loaded from the "iddev" extra in onCreate; later code dereferences it, so the activity expects
 * that extra.
 */
Devoir devoir;


String jsonStr = "";
/**
 * Parallel arrays filled from the JSON questions array; entry i of each describes question i, and
 * iq indexes them.
 */
String[] numQst;
String[] enonce;
String[] solution;
String[] typeQst;
String[] pt;
JSONArray questions = null;
/**
 * Number of parsed questions; afficheNewQuestion ends the quiz once iq reaches it, and
 * afficheScore marks the devoir finished at the same point.
 */
int nbrQuestion=0;

/**
 * Inserted in onCreate only if its statement text is non-empty.
 */
Message newMessage = new Message("", "", "", 0, "", 0, 0, 2, 0, "00:00:00", 0,0);

/**
 * Database row ids returned by insertMessage for the current question and reply; the question id
 * is cast to int for updateMessage.
 */
long idQstEnCour=0;
long idRepEnCour=0;
	int ijson=0;
	int ibd=0;
	int iqmax=0;
	/**
	 * Index of the next question to display. It is incremented right after each question row is
	 * inserted and saved into the devoir as its last question, so the question being answered is
	 * at iq-1.
	 */
	int iq=0;
	/**
	 * Delay in milliseconds before each scripted step, so the reply appears first and the result
	 * and next question follow it.
	 */
	int pause=1500;
	
boolean begin=true;
boolean begin_continu = true;
boolean beginAffiche = true;
boolean premierAffichage=true;
boolean afficherAuMoinsUneFois=false;

int[] afficheImage;
// debut Admob----------------------------------------------------------------------
InterstitialAd mInterstitialAd;

/**
 * Running sums that afficheScore recomputes from scratch: total of question values and points
 * earned.
 */
Float total=0.0f;
Float score=0.0f;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// The layout holds the conversation ListView and the title TextView that shows the score.
		setContentView(R.layout.tchat);
		maListViewPerso = (ListView) findViewById( R.id.listviewperso);

			dbd = new DevoirsBD(this);

			
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// The devoir and its file are loaded only when extras are present.
				iddevoir = extras.getString("iddev");
				devoir = dbd.showOneWithFile(iddevoir);
			}
			title = (TextView) findViewById(R.id.titleTchat);
			
			// Fixes the title width at 74dp, converted to pixels for the current screen density.
			title.getLayoutParams().width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 74, getResources().getDisplayMetrics());
					
			// Of the shared header buttons, only course and home are shown on this screen.
			ButtonCours.setVisibility(View.VISIBLE);
			ButtonMesQuiz.setVisibility(View.GONE);
			ButtonQuiz.setVisibility(View.GONE);
			ButtonHome.setVisibility(View.VISIBLE);	
			

			// debut Admob----------------------------------------------------------------------
			 // Create an ad.
		    mInterstitialAd = new InterstitialAd(this);
		    // A single interstitial is requested here; getView shows it when a result or end row
		    // is drawn and the ad has finished loading.
		    mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
		    mInterstitialAd.setAdListener(new AdListener() {
		      @Override
		      public void onAdClosed() {
		      }
		    });

		    // Create ad request.
		    AdRequest adRequest = new AdRequest.Builder().build();

		    // Begin loading your interstitial.
		    mInterstitialAd.loadAd(adRequest);
				
				/*-----------------------------------------------------------------------
				 * Create folder with image
				*/
				
				 creeSdcardDossier("APLUS/Quiz"); 
				 
				 
				/*-----------------------------------------------------------------------
				 * Get data formated and begin first question
				*/
			
				
				try {

					// Reads the whole question file from app-private storage; a null result from
					// ReadSettings makes the parsing below fail into the catch.
					jsonStr = ReadSettings(this, iddevoir+".json");
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Getting JSON Array node : questions
					questions = jsonObj.getJSONArray("questions");
					
					nbrQuestion=questions.length();
					
					// Every array is sized to the question count so that index i in each refers to
					// the same question.
					numQst = new String[nbrQuestion];
					enonce = new String[nbrQuestion];
					solution = new String[nbrQuestion];
					typeQst = new String[nbrQuestion];
					pt = new String[nbrQuestion];
					afficheImage = new int[nbrQuestion];
					
					// looping through all questions
					for (int i = 0; i < questions.length(); i++) {
						JSONObject c = questions.getJSONObject(i);
						
						numQst[i] = c.getString("numQst");
						// Statement and solution are decoded first, then the @name@ placeholder is
						// replaced with hpseudo.
						enonce[i] = decode(c.getString("enonce"));
						enonce[i] = enonce[i].replace("@name@", hpseudo); 
						solution[i] = decode(c.getString("solution"));
						solution[i] = solution[i].replace("@name@", hpseudo); 
						// Kind and points stay strings here; they are parsed with Integer.parseInt
						// and Float.parseFloat each time a question row is built.
						typeQst[i] = c.getString("typeQst");
						pt[i] = c.getString("pt");
						afficheImage[i]=0;
					}
					Log.d("Alex ", "> " + enonce[2]);
					Log.d("Alex Martin ", "> et oui sa donne tres tres bien cool "+Integer.toString(nbrQuestion) ); 
				}
				catch (Exception e) {
					Log.d("Alex Martin2 ", "> et oui sa donne tres tres bien cool" );
					e.printStackTrace();
				}
		
				dbm = new MessagesBD(this);
				
				if(!newMessage.getEnonce().equalsIgnoreCase(""))
				{
					idQstEnCour = dbm.insertMessage(newMessage);
					
				}
				
				// A null list is treated as no rows yet for this quiz, so a new conversation
				// starts; otherwise the stored one is resumed.
				listem = dbm.getDevoirMessage( iddevoir);
				
				if(listem == null)
				{

					Log.d("Alex Martin3 ", "> et oui sa donne tres tres bien cool" );
					
					// Title row holding the devoir's title; the -1 argument matches the type -1
					// that getView draws with the enonce_titre layout.
					QstEnCour = new Message("",
							devoir.getTitre(), "", 0,
							"", 0, 0, 2,
							Integer.parseInt(iddevoir), "00:15:00",-1,0);

					idQstEnCour = dbm.insertMessage(QstEnCour);

					listem = dbm.getDevoirMessage( iddevoir);
					MessageAdapter adapter = new MessageAdapter(this, iddevoir, listem);
					maListViewPerso.setAdapter(adapter);
			
			        // Shows the first question after the pause.
			        afficheNewQuestion0();
				}
				else
				{
					begin=false;
					beginAffiche=false;
					
					// On resume the last stored row becomes the current question and iq comes from
					// the devoir's saved index, so grading continues at solution[iq-1].
					QstEnCour = listem.get(listem.size()-1);
					idQstEnCour = QstEnCour.getId();
					iq = devoir.getLastQuestion();
					MessageAdapter adapter = new MessageAdapter(this, iddevoir, listem);
					maListViewPerso.setAdapter(adapter);
					maListViewPerso.setSelection(listem.size() - 1);
					beginAffiche=true;

					// Shows the score saved in the devoir instead of recomputing it from the rows.
					title.setText(Float.toString(devoir.getScoreEleve())+" / "+Float.toString(devoir.getScoreTotal()));
				}
				
			


	}
	/**
	 * Shows the question at iq after pause milliseconds: inserts its row, redraws the list,
	 * advances and saves iq, and for kinds 0 and 1, which have no answer controls, lets the new
	 * adapter continue with the next question. Unlike afficheNewQuestion it does not compare iq
	 * with nbrQuestion, so it relies on at least one question having been parsed.
	 */
	public void afficheNewQuestion0()
	{
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Question row carrying the number, statement, kind and point value of question
				// iq; the 0 before the last argument marks it as a question row.
				QstEnCour = new Message("" + numQst[iq],
						enonce[iq],
						"", Integer.parseInt(typeQst[iq]),
						"", 0, Float.parseFloat(pt[iq]), 2, Integer.parseInt(iddevoir), "00:15:00",0,0);

				idQstEnCour = dbm.insertMessage(QstEnCour);
	
				List<Message> listem0 = dbm.getDevoirMessage( iddevoir);
				MessageAdapter adapter = new MessageAdapter(Tchat.this, iddevoir, listem0);
				
				maListViewPerso.setAdapter(adapter);
				
				
				
				// iq moves past the question just inserted; saving it in the devoir lets a resumed
				// session grade the right question.
				iq++;
				devoir.setLastQuestion(iq);
				dbd.updateDevoir(devoir.getId(), devoir);
				// Kinds 1 (image) and 0 (plain text) take no answer, so the flow moves on without
				// waiting for input.
				if (QstEnCour.getTypeQst() ==  1){

					adapter.afficheNewQuestion();

				}
				else if (QstEnCour.getTypeQst() ==  0){

					adapter.afficheNewQuestion();

				}
			
			
			
			}
		},     pause);

	}

	/**
	 * Reads an app-private file into a String in chunks of up to 100000 chars, appending only the
	 * n chars each read returns, so a short last chunk adds no stale data. Any exception leaves
	 * data null, and that null is what the caller receives.
	 */
	@Override
	public String ReadSettings(Context context,String file)
	{
		FileInputStream fIn;
		char[] inputBuffer=new char[100000];
		String data=null;
		try {
			fIn = context.openFileInput(file);
			InputStreamReader isr = new InputStreamReader(fIn);
			StringBuilder lu = new StringBuilder();
			int n;
			while ((n = isr.read(inputBuffer)) > 0) lu.append(inputBuffer, 0, n);
			data = lu.toString();
			isr.close();
		}
		catch (Exception e)
		{
		
		}
		return data;
	}

	/**
	 * Recomputes the score from every row of the conversation. Question rows (type 0) add their
	 * value to total, and result rows of type 2, 22 or 3 add theirs to score; type 33 adds
	 * nothing. For example, question rows worth 2 and 3 plus one type-2 row worth 2 show "2.0 /
	 * 5.0". The devoir is then stamped with the current time and both sums are saved.
	 */
	public void afficheScore(List<Message> listem)
	{
		score=0.0f;
		total=0.0f;
		for (int i = 0; i < listem.size(); i++) {

			
			
			Message m = listem.get(i);
			if (m.getType() ==  0)
			{
				total+=m.getResultRep();
			}
			else if (m.getType() ==  2 || m.getType() ==  22 || m.getType() ==  3)
			{
				score+=m.getResultRep();
			}


		}
		title.setText(Float.toString(score)+" / "+Float.toString(total));
		// Only the finished state depends on position; score and total are saved on every call.
		if(iq==nbrQuestion){devoir.setEtat(1);}
		
		// The stamp has the form dd-MM-yyyy HH:mm:ss, with two spaces between date and time, and
		// is stored in parentheses as the devoir's niveau.
		String day = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		String time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		
		devoir.setNiveau("("+day+"  "+time+")");
		
		
		devoir.setScoreEleve(score);
		devoir.setScoreTotal(total);
		dbd.updateDevoir(devoir.getId(), devoir);

	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.tchat, menu);
		return true;
	}

	/**
	 * Quit closes the screen, option only consumes the event, and the two tchat entries ask for
	 * confirmation before restarting or deleting this quiz. The dialog cases return false after
	 * showing the dialog; the actual work runs in its buttons.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.quitter:
			finish();
			return true;
		case R.id.option:
			return true;
		case R.id.menu_tchat1:
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
			builder.setIcon(R.drawable.ic_launcher);
			builder.setMessage(getString(R.string.info9));
			builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// Restart removes every message of this quiz and reopens this activity with
					// the same iddev. onCreate then finds no rows and starts a new conversation
					// with iq at 0.
					dbm.removeMessageWithIdDevoir(Integer.parseInt(iddevoir));
					
					Intent intent = new Intent(Tchat.this, Tchat.class);
					intent.putExtra("iddev", iddevoir);
					startActivity(intent);
					finish();
					
						
				}
			});
			builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
			return false;
		case R.id.menu_tchat2:
			AlertDialog.Builder builder2 = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
			builder2.setIcon(R.drawable.ic_launcher);
			builder2.setMessage(getString(R.string.info10));
			builder2.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

					// Delete removes the messages and then the devoir with its file, and goes to
					// MesDevoirs.
					dbm.removeMessageWithIdDevoir(Integer.parseInt(iddevoir));
					dbd.removeDevoirWithFile(Integer.parseInt(iddevoir));
				
					Intent intent = new Intent(Tchat.this, MesDevoirs.class);
					startActivity(intent);
					finish();
					
						
				}
			});
			builder2.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			
			builder2.show();
			return false;
			
	
		}
		return false;
	}
	
	/**
	 * Builds one view per conversation row from mListP, choosing a layout by the row's type and,
	 * for question rows, by the question kind. The answer controls it wires up drive the rest of
	 * the quiz. After each database change a new adapter is created and set, rather than notifying
	 * this one.
	 */
	public class MessageAdapter extends BaseAdapter {
		private Context mContext;
		private List<Message> mListP;
		private LayoutInflater mInflater;
		/**
		 * Shadows the activity's iddevoir with the value passed to the constructor.
		 */
		private String iddevoir="";
		ProgressBar progressBar;
		/**
		 * ImageView of the most recently drawn image question.
		 */
		ImageView mv;
		
	
		
	//de ce qu'il a dans List Check
		Model[] modelItems = new Model[5];
		/**
		 * Height of one choice row, 60dp in pixels, used to size the multiple-choice list so every
		 * choice is visible.
		 */
		int heightCheck = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());

		
		public MessageAdapter(Context context,String iddevoir, List<Message> aListP) {
			mContext = context;
			mListP = aListP;
			mInflater = LayoutInflater.from(mContext);
			this.iddevoir=iddevoir;
		}
	
		@Override
		public int getCount() {
			// la taille de liste du quiz
			return mListP.size();
		}
	
		@Override
		public Object getItem(int position) {
			// l'element a cette position dans la liste du quiz
			return mListP.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// Positions double as ids.
			return position;
		}
	
		/**
		 * Row types: -1 title, 0 question (further split by typeQst), 1 learner reply, 2 and 22
		 * points earned, 3 wrong answer with the expected one, 33 requested solution, and any
		 * other type the end-of-quiz panel.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			LinearLayout layoutItem;
			// Every branch below inflates its own layout, so a recycled convertView is always
			// replaced.
			if (convertView == null)
				 
				layoutItem = (LinearLayout) mInflater.inflate(
						R.layout.affichageitem_tchat0, parent, false);
			else
				layoutItem = (LinearLayout) convertView;
		
			
			if (mListP.get(position).getType() ==  -1) 
			{
				layoutItem = (LinearLayout) mInflater.inflate(	R.layout.enonce_titre, parent, false);
				
				TextView tv_Enonce = (TextView) layoutItem
						.findViewById(R.id.enonce);
				tv_Enonce.setText(mListP.get(position).getEnonce());
			}

			else if (mListP.get(position).getType() ==  0)
			{
			
				// Plain-text questions, and also questions that afficheReponse has reset to kind 0
				// once answered. Only the text before the first @-@ separator is shown, which
				// hides the choice list of an answered multiple-choice question.
				if(mListP.get(position).getTypeQst()==  0)//question simple text
				{
					
					layoutItem = (LinearLayout) mInflater.inflate(	R.layout.enonce_0, parent, false);
					
					TextView tv_Enonce = (TextView) layoutItem
							.findViewById(R.id.enonce);
					
					String all = mListP.get(position).getEnonce();
					
					String[] choix = all.split("@-@");
					String enonce = all;
					if (choix != null)
					{
						enonce = choix[0];
					}
					
					String numQuestion = mListP.get(position).getNumQst();
					// An empty number shows the text alone; otherwise the localized question label
					// and number form a first line above it.
					if (numQuestion.equalsIgnoreCase(""))
					{
						tv_Enonce.setText(enonce);
					}
					else
					{
						tv_Enonce.setText(getString(R.string.question) + " " +numQuestion + "\n" + enonce);
					}
				}
				
				
				else if(mListP.get(position).getTypeQst()==  1)//question image
				{
					
					
					// Image question: the statement holds an image file name, looked up under
					// APLUS/Quiz in external storage.
					layoutItem = (LinearLayout) mInflater.inflate(	R.layout.enonce_1, parent, false);//enonce_1
					
					mv = (ImageView) layoutItem.findViewById(R.id.image11);//image11
					// Starts at 140 raw pixels; the download branch below resizes it to 140dp.
					mv.getLayoutParams().height=140;
				    // file name
				    final String nImg=mListP.get(position).getEnonce();
								
					
					// get path
					final File file = new File(Environment.getExternalStorageDirectory().getPath()+"/APLUS/Quiz/"+nImg);
					
					// A missing file is fetched from urlQuizI plus images/devoir/; when
					// sdcardExistante is true, a copy is also written to the file for later
					// sessions.
					if(file.exists()==false)
					{

						if(sdcardExistante==true)
						{
							// saves the downloaded image to the sdcard
							final Target target = new Target() {
						    
						     @Override 
						     public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) { 

							     // Compressing and writing the JPEG runs on a new thread, so the
							     // disk write stays off the main thread that delivers this
							     // callback.
							     new Thread(new Runnable() { 
							         @Override 
							         public void run() { 
							            try { 
							                // Any failure here is printed, and the image stays on
							                // screen without being saved.
							                file.createNewFile();

							                FileOutputStream ostream = new FileOutputStream(file); 
							                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream); 
							                ostream.close(); 
							            } catch (Exception e) { 
							                e.printStackTrace(); 
							            } 
							         } 
							     }).start(); 
						     } 

						     @Override 
						     public void onBitmapFailed(Drawable errorDrawable) { 

						     } 

						     @Override 
						     public void onPrepareLoad(Drawable placeHolderDrawable) { 

						     } 
						};

							// The same request is used twice: once into target to save the bitmap,
							// and once, with a placeholder and fit/centerCrop, into the ImageView
							// for display.
							RequestCreator rc = Picasso.with(mContext).load(urlQuizI+"images/devoir/"+nImg);
							rc.into(target);
							mv.getLayoutParams().height= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
							rc.placeholder(R.drawable.progress);
							rc.fit().centerCrop().into(mv);
							
						}

						else
						{
							RequestCreator rc = Picasso.with(mContext).load(urlQuizI+"images/devoir/"+nImg);
							rc.placeholder(R.drawable.progress);
							rc.fit().centerCrop().into(mv);
							
						}
						
									
					}
					else
					{
						// load bitmap from sdcard
						Uri uri = Uri.fromFile(file);
						// A saved file is loaded by file Uri, without a placeholder.
						Picasso.with(mContext).load(uri).fit().centerCrop().into(mv);
						
					}

				    
					// Tapping the image opens AfficheImage with the local file path.
					mv.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {


							Intent intent = new Intent(mContext, AfficheImage.class);
							intent.putExtra("chImage", Environment.getExternalStorageDirectory().getPath()+"/APLUS/Quiz/"+nImg);
					
					    	mContext.startActivity(intent);
						}
					});
					
					///fin image11
				}
				
				else if(mListP.get(position).getTypeQst()==  2)
				{
					// True/false question (kind 2): button21 answers with the localized true and
					// button22 with false. A solution of "1" means true and "0" means false.
					layoutItem = (LinearLayout) mInflater.inflate(	R.layout.enonce_2, parent, false);
					
					TextView tv_num = (TextView) layoutItem
							.findViewById(R.id.numq);
					tv_num.setText(getString(R.string.question)+ " " +mListP.get(position).getNumQst());
						
					TextView tv_Enonce = (TextView) layoutItem
							.findViewById(R.id.enonce);
					tv_Enonce.setText(mListP.get(position).getEnonce());
					
						
					// button1 -------------------------------------------------------
					Button Button21 = (Button) layoutItem
							.findViewById(R.id.button21);

					Button21.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							
							// The reply row is inserted and shown at once; grading waits pause
							// milliseconds.
							afficheReponse(getString(R.string.vrai));
							
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// If the solution is "1", a result row worth pt[iq-1] is
									// inserted; otherwise a zero-point wrong-answer row quoting
									// the correct choice.
									if (solution[iq-1].equalsIgnoreCase("1"))
									{
										dbm.insertMessage(new Message("",	"", "", 0, "", 0, Float.parseFloat(pt[iq - 1]), 2,
												Integer.parseInt(iddevoir), "00:15:00",2,0));
									}
									else
									{
										dbm.insertMessage(new Message("",	getString(R.string.faux), "", 0, "", 0, 0, 2,
											Integer.parseInt(iddevoir), "00:15:00",3,0));
								
									}
									
									List<Message> listem0 = dbm.getDevoirMessage(iddevoir);
									
									// afficheScore works on the re-queried list, so the result row
									// just inserted is counted before afficheNewQuestion queues
									// the next question.
									afficheScore(listem0);
									MessageAdapter adapter = new MessageAdapter(Tchat.this ,iddevoir, listem0);
									premierAffichage=false;
									maListViewPerso.setAdapter(adapter);
									maListViewPerso.setSelection(listem0.size()- 1);
									
									afficheNewQuestion();
								}
							},     pause);


							
						}
					});
					
					// button2 -------------------------------------------------------
					Button Button22 = (Button) layoutItem
							.findViewById(R.id.button22);
					Button22.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							
							afficheReponse(getString(R.string.faux));
							
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// Mirror of button21: false is right when the solution is "0".
									if (solution[iq-1].equalsIgnoreCase("0"))
									{
										dbm.insertMessage(new Message("",	"", "", 0, "", 0, Float.parseFloat(pt[iq - 1]), 2,
												Integer.parseInt(iddevoir), "00:15:00",2,0));
									}
									else
									{
										dbm.insertMessage(new Message("",	getString(R.string.vrai), "", 0, "", 0, 0, 2,
												Integer.parseInt(iddevoir), "00:15:00",3,0));
									}
									
									List<Message> listem0 = dbm.getDevoirMessage(iddevoir);

									MessageAdapter adapter = new MessageAdapter(
											Tchat.this ,iddevoir, listem0);
									
									afficheScore(listem0);
									premierAffichage=false;
									maListViewPerso.setAdapter(adapter);
									maListViewPerso.setSelection(listem0.size()- 1);
									
									afficheNewQuestion();
								}
							},     pause);


							
						}
					});
					
				}
				
				else if(mListP.get(position).getTypeQst()==  3)
				{
					// Yes/no question (kind 3), graded like kind 2, with yes standing for "1" and
					// no for "0".
					layoutItem = (LinearLayout) mInflater.inflate(	R.layout.enonce_3, parent, false);
							
								TextView tv_num = (TextView) layoutItem
										.findViewById(R.id.numq);
								tv_num.setText(getString(R.string.question)+ " " +mListP.get(position).getNumQst());
								
								TextView tv_Enonce = (TextView) layoutItem
										.findViewById(R.id.enonce);
								tv_Enonce.setText(mListP.get(position).getEnonce());
									
								// button1 -------------------------------------------------------
								Button Button31 = (Button) layoutItem
										.findViewById(R.id.button31);
								

								Button31.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
										
										afficheReponse(getString(R.string.yes));
										
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												if (solution[iq-1].equalsIgnoreCase("1"))
												{
													dbm.insertMessage(new Message("",	"", "", 0, "", 0, Float.parseFloat(pt[iq - 1]), 2,
															Integer.parseInt(iddevoir), "00:15:00",2,0));
												}
												else
												{
													dbm.insertMessage(new Message("",	getString(R.string.no), "", 0, "", 0, 0, 2,
														Integer.parseInt(iddevoir), "00:15:00",3,0));
											
												}
												
												List<Message> listem0 = dbm.getDevoirMessage(iddevoir);

												MessageAdapter adapter = new MessageAdapter(Tchat.this ,iddevoir, listem0);
												
												afficheScore(listem0);
												premierAffichage=false;
												maListViewPerso.setAdapter(adapter);
												maListViewPerso.setSelection(listem0.size()- 1);
												
												afficheNewQuestion();
											}
										},     pause);


										
									}
								});
								
								// button2 -------------------------------------------------------
								Button Button32 = (Button) layoutItem
										.findViewById(R.id.button32);
								Button32.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
										
										afficheReponse(getString(R.string.no));
										
										new Handler().postDelayed(new Runnable() {
											@Override
											public void run() {
												if (solution[iq-1].equalsIgnoreCase("0"))
												{
													dbm.insertMessage(new Message("",	"", "", 0, "", 0, Float.parseFloat(pt[iq - 1]), 2,
															Integer.parseInt(iddevoir), "00:15:00",2,0));
												}
												else
												{
													dbm.insertMessage(new Message("",	getString(R.string.yes), "", 0, "", 0, 0, 2,
														Integer.parseInt(iddevoir), "00:15:00",3,0));
												}
												
												List<Message> listem0 = dbm.getDevoirMessage(iddevoir);

												MessageAdapter adapter = new MessageAdapter(
														Tchat.this ,iddevoir, listem0);
												
												afficheScore(listem0);
												premierAffichage=false;
												maListViewPerso.setAdapter(adapter);
												maListViewPerso.setSelection(listem0.size()- 1);
												
												afficheNewQuestion();
											}
										},     pause);

									}
								});
					
								
				}
			else if(mListP.get(position).getTypeQst()==  4)
 {
				// Multiple-choice question (kind 4): the statement is split on @-@. The first
				// piece is the question, and the rest become unchecked Model entries in this
				// adapter's modelItems.
				layoutItem = (LinearLayout) mInflater.inflate(
						R.layout.enonce_4, parent, false);
				
				
				TextView tv_num = (TextView) layoutItem
						.findViewById(R.id.numq);
				tv_num.setText(getString(R.string.question)+ " " +mListP.get(position).getNumQst());

				
				TextView tv_Enonce = (TextView) layoutItem
						.findViewById(R.id.enonce);
				
				String all = mListP.get(position).getEnonce();
				
				String[] choix = all.split("@-@");
				String enonce="";
				if (choix != null)
				{
					enonce = choix[0];
				
					// Example: "Pick metals@-@Iron@-@Neon@-@Zinc" gives three choices with indices
					// 0, 1 and 2.
					modelItems = new Model[choix.length-1];
					for(int i=1;i<choix.length;i++)
					{
						modelItems[i-1] = new Model(choix[i], 0);
						
					}
				}
				
				tv_Enonce.setText(enonce);
				
				// listcheck
				ListView lv = (ListView) layoutItem
						.findViewById(R.id.listView41);
				// The check adapter receives this same array, so ticking a box changes the Model
				// objects that button41 reads.
				CustomAdapterListCheck adapter = new CustomAdapterListCheck(
						mContext, modelItems);
				adapter.areAllItemsEnabled();

				// Sizes the list to show every choice; three choices at 2x density give 120*3+40 =
				// 400 pixels.
				lv.getLayoutParams().height=(heightCheck*modelItems.length)+40;
				lv.setAdapter(adapter);
								
				
				// button --------------------------------------------------
				Button Button41 = (Button) layoutItem
						.findViewById(R.id.button41);
				Button41.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						
						// fabrier Reponse
						String rep = "";
						// The shown reply is one bullet line per ticked choice, and is empty when
						// nothing is ticked.
						for(int i=0;i<modelItems.length;i++)
						{
							if (modelItems[i].getValue() == 1)
								rep +="\n- "+modelItems[i].getName();
						}

						afficheReponse(rep);
						
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								String rep = "";
								String sol = "";
								// Encodes the ticked indices as @-@i pieces; ticking choices 0 and
								// 2 gives "@-@0@-@2".
								for(int i=0;i<modelItems.length;i++)
								{
									if (modelItems[i].getValue() == 1)
										rep +="@-@"+i;
								}
								String solutionArobaseGauche ="@-@"+solution[iq - 1];
								
								// With reply "@-@0@-@2", the answer is accepted when the solution
								// is written "@-@0@-@2", "0@-@2" or "0@-@2@-@". The three tests
								// cover a solution with a leading separator, with none, and with a
								// trailing one.
								if (!solution[iq - 1].equalsIgnoreCase(rep) && 
										!rep.equalsIgnoreCase(solutionArobaseGauche) && 
										!solutionArobaseGauche.equalsIgnoreCase(rep+"@-@")){ // test le +"@-@ pour le col vide
									
								
								// On a wrong answer, the solution's indices are mapped back to
								// choice names, skipping the empty pieces that leading or trailing
								// separators produce, and shown as a bullet list in a zero-point
								// row.
								String[] choix = solution[iq - 1].split("@-@");
								
								if (choix != null)
								{
									for(int i=0;i<choix.length;i++)
									{
										if(!choix[i].equalsIgnoreCase(""))
										{
											sol +="\n- "+modelItems[Integer.parseInt(choix[i])].getName();
										}
									}
								}
								
								dbm.insertMessage(new Message("",	sol, "", 0, "", 0, 0, 2,
									Integer.parseInt(iddevoir), "00:15:00",3,0));
								

								}
								else
								{
									dbm.insertMessage(new Message("",	"", "", 0, "", 0, Float.parseFloat(pt[iq - 1]), 2,
											Integer.parseInt(iddevoir), "00:15:00",2,0));
									
								}
									
								
								List<Message> listem0 = dbm.getDevoirMessage(iddevoir);

								MessageAdapter adapter = new MessageAdapter(
										Tchat.this ,iddevoir, listem0);
								
								afficheScore(listem0);
								premierAffichage=false;
								maListViewPerso.setAdapter(adapter);
								maListViewPerso.setSelection(listem0.size()- 1);
								
								afficheNewQuestion();
							}
						},     pause);


						
					}
				});	
				
			}
			else if(mListP.get(position).getTypeQst()==  5)
			{
				// Free-text answer (kind 5): reply and solution are both normalized by cleanChaine
				// and compared ignoring case; a wrong answer shows the solution as written.
				layoutItem = (LinearLayout) mInflater.inflate(	R.layout.enonce_5, parent, false);
		
					
				TextView tv_num = (TextView) layoutItem
						.findViewById(R.id.numq);
				tv_num.setText(getString(R.string.question)+ " " +mListP.get(position).getNumQst());
		
				
				TextView tv_Enonce = (TextView) layoutItem
						.findViewById(R.id.enonce);
				tv_Enonce.setText(mListP.get(position).getEnonce());
				
				final EditText text51 = (EditText) layoutItem
						.findViewById(R.id.editText51);
				
				Button Button52 = (Button) layoutItem
						.findViewById(R.id.button52);

				Button52.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						afficheReponse(text51.getText().toString());
					
						
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// The field is read again inside the delayed task, so an edit made
								// during the pause is what gets graded.
								String nbr = text51.getText().toString();
								String sol = solution[iq - 1];
								
								
								nbr = cleanChaine(nbr);
								sol = cleanChaine(sol);



								
								if (sol.equalsIgnoreCase(nbr))
								{
									dbm.insertMessage(new Message("",	"", "", 0, "", 0, Float.parseFloat(pt[iq - 1]), 2,
											Integer.parseInt(iddevoir), "00:15:00",2,0));
									
								}
								else
								{
									dbm.insertMessage(new Message("",	solution[iq - 1], "", 0, "", 0, 0, 2,
											Integer.parseInt(iddevoir), "00:15:00",3,0));
						
									
								}
								
								List<Message> listem0 = dbm.getDevoirMessage(iddevoir);
								MessageAdapter adapter = new MessageAdapter(	Tchat.this ,iddevoir, listem0);
	
								
								afficheScore(listem0);
								premierAffichage=false;
								maListViewPerso.setAdapter(adapter);
								maListViewPerso.setSelection(listem0.size()- 1);
								
								afficheNewQuestion();
							}
						},     pause);
						
						// Runs right after posting, so the keyboard closes before the grading
						// appears.
						hideKeyboard();
					}
				});



			}

				else if(mListP.get(position).getTypeQst()==  6)
				{
					// Self-assessment question (kind 6), drawn with the enonce_7 layout: the
					// learner either says they know the answer or asks to see it, and nothing is
					// checked.
					layoutItem = (LinearLayout) mInflater.inflate(
							R.layout.enonce_7, parent, false);
					
					TextView tv_num = (TextView) layoutItem
							.findViewById(R.id.numq);
					tv_num.setText(getString(R.string.question)+ " " +mListP.get(position).getNumQst());
			
					
					TextView tv_Enonce = (TextView) layoutItem
							.findViewById(R.id.enonce);
					tv_Enonce.setText(mListP.get(position).getEnonce());
					
					
					// button1 -------------------------------------------------------
					Button Button31 = (Button) layoutItem
							.findViewById(R.id.button31);
				

					Button31.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							
							afficheReponse("Je connais la rponse");
							
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									// Forces the current question's value to 1 and saves it, so
									// afficheScore counts this question as one point in the total
									// whatever pt held; pt[iq-1] is set to match.
									QstEnCour.setResultRep(1);
									dbm.updateMessage((int) idQstEnCour, QstEnCour);
									pt[iq-1]="1";

									// Type-22 row worth one point, drawn with rep_bonnes and
									// counted in the score.
									dbm.insertMessage(new Message("","", "", 0, "", 0, 1, 2,
											Integer.parseInt(iddevoir), "00:15:00",22,0));
									List<Message> listem0 = dbm.getDevoirMessage(iddevoir);
									MessageAdapter adapter = new MessageAdapter(Tchat.this ,iddevoir, listem0);
									
									afficheScore(listem0);
									premierAffichage=false;
									maListViewPerso.setAdapter(adapter);
									maListViewPerso.setSelection(listem0.size()- 1);
									
									afficheNewQuestion();

									
								}
							},     pause);
							
						}
					});
					
					// button2 -------------------------------------------------------
					Button Button32 = (Button) layoutItem
							.findViewById(R.id.button32);
				
			
					Button32.setOnClickListener(new View.OnClickListener() {
			
						public void onClick(View v) {
							afficheReponse(getString(R.string.jeveuxvoir));
							
							new Handler().postDelayed(new Runnable() {
								@Override
								public void run() {
									QstEnCour.setResultRep(1);
									dbm.updateMessage((int) idQstEnCour, QstEnCour);
									pt[iq-1]="1";
									
									// Type-33 row carrying the solution; afficheScore skips type
									// 33, so the question scores 0 out of 1.
									dbm.insertMessage(new Message("",	solution[iq - 1], "", 0, "", 0, 0, 2,
											Integer.parseInt(iddevoir), "00:15:00",33,0));
									
									
									List<Message> listem0 = dbm.getDevoirMessage(iddevoir);
									MessageAdapter adapter = new MessageAdapter(Tchat.this ,iddevoir, listem0);
									
									afficheScore(listem0);
									premierAffichage=false;
									maListViewPerso.setAdapter(adapter);
									maListViewPerso.setSelection(listem0.size()- 1);
									
									afficheNewQuestion();

									
								}
							},     pause);
						}
					});
			
					
				}
			
		else if(mListP.get(position).getTypeQst()==  7)
		{
			
				// Question with several accepted answers (kind 7), drawn with enonce_6; the
				// solution lists the answers separated by ';'.
				layoutItem = (LinearLayout) mInflater.inflate(	R.layout.enonce_6, parent, false);
			
				
			TextView tv_num = (TextView) layoutItem.findViewById(R.id.numq);
			tv_num.setText(getString(R.string.question)+ " " +mListP.get(position).getNumQst());
					
			
			TextView tv_Enonce = (TextView) layoutItem.findViewById(R.id.enonce);
			tv_Enonce.setText(mListP.get(position).getEnonce());
			
			
			
			final EditText text61 = (EditText) layoutItem.findViewById(R.id.editText61);
			// Turns off keyboard suggestions for this field.
			text61.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			Button Button62 = (Button) layoutItem.findViewById(R.id.button62);

			Button62.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					
					afficheReponse(text61.getText().toString());
					
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							boolean trouver=false;
							String rep = text61.getText().toString();
							rep = cleanChaine(rep);
							
							String allSol = solution[iq - 1];

							// accepted answers are separated by ';'
							String[] sol  = allSol.split(";");
							

							if (sol != null)
							{

								// Each accepted answer is normalized and compared ignoring case;
								// solution "Na;sodium" accepts "Sodium " because cleanChaine
								// removes the space.
								for (int i=0;i<sol.length;i++)
								{
									sol[i] = cleanChaine(sol[i]);
									if (sol[i].equalsIgnoreCase(rep))
									{
										trouver=true;
										break;
									}
								}
							}

							// soll keeps the original spelling for display, with each ';' shown as
							// " ou ". The whole cleaned list is then also tried, which matches a
							// reply that repeats the list as written.
							String soll = allSol.replaceAll(";"," ou ");
							allSol = cleanChaine(allSol);
							if (allSol.equalsIgnoreCase(rep))
							{
								trouver=true;
							}
							
							
							
							if (trouver)
							{
								dbm.insertMessage(new Message("",	"", "", 0, "", 0, Float.parseFloat(pt[iq - 1]), 2,
										Integer.parseInt(iddevoir), "00:15:00",2,0));
								
							}
							else
							{
								dbm.insertMessage(new Message("",	soll, "", 0, "", 0, 0, 2,
										Integer.parseInt(iddevoir), "00:15:00",3,0));
					
								
							}
							
							List<Message> listem0 = dbm.getDevoirMessage(iddevoir);
							MessageAdapter adapter = new MessageAdapter(Tchat.this ,iddevoir, listem0);
							
							afficheScore(listem0);
							premierAffichage=false;
							maListViewPerso.setAdapter(adapter);
							maListViewPerso.setSelection(listem0.size()- 1);
							
							afficheNewQuestion();
						}
					},     pause);
					
					hideKeyboard();
				}
			});

			}
			else
			{
				// Any other question kind is shown as raw fields of the row, including its numeric
				// kind and type.
				layoutItem = (LinearLayout) mInflater.inflate(R.layout.affichageitem_tchat2, parent, false);
					
				TextView tv_Enonce = (TextView) layoutItem
						.findViewById(R.id.titre);
				TextView tv_Solution = (TextView) layoutItem
						.findViewById(R.id.desc);

				TextView tv_TypeQst = (TextView) layoutItem
						.findViewById(R.id.niveau);
				TextView tv_Type = (TextView) layoutItem
						.findViewById(R.id.qst);
		
				tv_Enonce.setText(mListP.get(position).getEnonce());
				tv_Solution.setText(mListP.get(position).getSolution());
				tv_TypeQst.setText(String.valueOf(mListP.get(position).getTypeQst()));
				tv_Type.setText(String.valueOf(mListP.get(position).getType()));
			}
			
			}
			else if (mListP.get(position).getType() ==  1) {
	
				// Learner reply inserted by afficheReponse.
				layoutItem = (LinearLayout) mInflater.inflate(R.layout.reponse, parent, false);
			
			
			TextView tv_Reponse = (TextView) layoutItem
					.findViewById(R.id.reponse);
			tv_Reponse.setText(mListP.get(position).getReponse());
			
			}
			else if (mListP.get(position).getType() ==  2) {
				layoutItem = (LinearLayout) mInflater.inflate(R.layout.rep_bonne, parent, false);
				TextView tv_pt = (TextView) layoutItem
						.findViewById(R.id.pt_rep);
				// Shows the points carried by the row.
				tv_pt.setText("+ "+mListP.get(position).getResultRep()+" pt");	
				
				// Shown whenever a row of this kind is drawn and the ad has finished loading.
				if (mInterstitialAd.isLoaded()) {
				      mInterstitialAd.show();
				    }
				
			}
			else if (mListP.get(position).getType() == 3) {
				layoutItem = (LinearLayout) mInflater.inflate(
						R.layout.rep_fausse, parent, false);
				TextView tv_Enonce = (TextView) layoutItem
						.findViewById(R.id.enonce);
				tv_Enonce.setText(mListP.get(position).getEnonce());
				
				if (mInterstitialAd.isLoaded()) {
				      mInterstitialAd.show();
				    }
			}
			else if(mListP.get(position).getType() == 22)
			{
				layoutItem = (LinearLayout) mInflater.inflate(R.layout.rep_bonnes, parent, false);
				
				TextView tv_pt = (TextView) layoutItem
						.findViewById(R.id.pt_rep);
				tv_pt.setText("+ "+mListP.get(position).getResultRep()+" pt");	
				
				if (mInterstitialAd.isLoaded()) {
				      mInterstitialAd.show();
				    }
			}
			else if (mListP.get(position).getType() ==  33)
			{
				layoutItem = (LinearLayout) mInflater.inflate(R.layout.rep_demande, parent, false);
				TextView tv_Enonce = (TextView) layoutItem
						.findViewById(R.id.enonce);
				tv_Enonce.setText(mListP.get(position).getEnonce());	
				
				if (mInterstitialAd.isLoaded()) {
				      mInterstitialAd.show();
				    }
			}
		
			else
			{
				// End-of-quiz panel, reached by the type-4 row that afficheNewQuestion inserts. It
				// shows the devoir's saved score and offers restart or delete, with the same
				// effects as the two menu entries.
				layoutItem = (LinearLayout) mInflater.inflate(R.layout.enonce_termine, parent, false);
				
				TextView tv_enonce = (TextView) layoutItem
						.findViewById(R.id.enonce);
				
				TextView tv_note = (TextView) layoutItem
						.findViewById(R.id.noteTchat);
				// Reads the score from devoir, which afficheScore saves after each graded answer.
				tv_note.setText(Float.toString(devoir.getScoreEleve())+" / "+Float.toString(devoir.getScoreTotal()));
				
				Button Buttont1 = (Button) layoutItem.findViewById(R.id.buttont1);
				Buttont1.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(Tchat.this);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setMessage(getString(R.string.info9));
						builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dbm.removeMessageWithIdDevoir(Integer.parseInt(iddevoir));
								
								Intent intent = new Intent(Tchat.this, Tchat.class);
								intent.putExtra("iddev", iddevoir);
								startActivity(intent);
								finish();
							}
						});
						builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						
						builder.show();
					}
				});
				
				Button Buttont2 = (Button) layoutItem.findViewById(R.id.buttont2);
				Buttont2.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(Tchat.this);
						builder.setIcon(R.drawable.ic_launcher);
						builder.setMessage(getString(R.string.info10));
						builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								
								dbm.removeMessageWithIdDevoir(Integer.parseInt(iddevoir));
								dbd.removeDevoirWithFile(Integer.parseInt(iddevoir));
							
								Intent intent = new Intent(Tchat.this, MesDevoirs.class);
								startActivity(intent);
								finish();
								
									
							}
						});
						builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
						
						builder.show();
					}
				});
				
				if (mInterstitialAd.isLoaded()) {
				      mInterstitialAd.show();
				    }
			}

			return layoutItem;

		}
		/**
		 * Hides the soft keyboard only when some view has focus, because the window token comes
		 * from that view.
		 */
		private void hideKeyboard() {
			// si keyboard visible
			View view = Tchat.this.getCurrentFocus();
			if (view != null) {
			    InputMethodManager inputManager = (InputMethodManager)Tchat.this.getSystemService(Context.INPUT_METHOD_SERVICE);
			    inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		
		/**
		 * Records and shows the learner's reply as a type-1 row. Unless the current question is an
		 * image one, its kind is reset to 0 and saved, so after the redraw it appears as plain
		 * text without buttons or fields and cannot be answered again.
		 */
		public void afficheReponse(String rep)
		{
			RepEnCour = new Message("", "", "", 0, rep, 0, 0, 2,
					Integer.parseInt(iddevoir), "00:15:00", 1,0);
			idRepEnCour = dbm.insertMessage(RepEnCour);
			
			if (QstEnCour.getTypeQst() !=   1){QstEnCour.setTypeQst(0);dbm.updateMessage((int) idQstEnCour, QstEnCour);}
			listem = dbm.getDevoirMessage(iddevoir);
			MessageAdapter adapter = new MessageAdapter(mContext ,iddevoir, listem);
			
			premierAffichage=false;
			// Replacing the adapter redraws every row from the database and scrolls to the newest
			// one.
			maListViewPerso.setAdapter(adapter);
			maListViewPerso.setSelection(listem.size()- 1);
		}
		
		/**
		 * Advances the conversation. While questions remain, it waits pause milliseconds, inserts
		 * and shows the question at iq, advances and saves iq, and calls itself again for kinds 0
		 * and 1, which need no answer. A run of plain or image questions therefore appears one per
		 * pause until one with controls arrives. Once iq has reached nbrQuestion, it inserts the
		 * end row at once instead.
		 */
		public void afficheNewQuestion()
		{
			if(iq<nbrQuestion)
			{
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					QstEnCour = new Message("" + numQst[iq],
							enonce[iq],
							"", Integer.parseInt(typeQst[iq]),
							"", 0, Float.parseFloat(pt[iq]), 2, Integer.parseInt(iddevoir), "00:15:00",0,0);

					idQstEnCour = dbm.insertMessage(QstEnCour);
	
					List<Message> listem0 = dbm.getDevoirMessage( iddevoir);
					MessageAdapter adapter = new MessageAdapter(
							Tchat.this ,iddevoir, listem0);
		
					premierAffichage=false;
					maListViewPerso.setAdapter(adapter);
					maListViewPerso.setSelection(listem0.size()- 1);
					
					// As in afficheNewQuestion0, iq moves past the question just inserted and is
					// saved, so a resumed session grades the right one.
					iq++;
					devoir.setLastQuestion(iq);
					dbd.updateDevoir(devoir.getId(), devoir);
					if (QstEnCour.getTypeQst() ==  1){

					afficheNewQuestion();

					}
					else if (QstEnCour.getTypeQst() ==  0){
						
						afficheNewQuestion();

						}
				}
			},     pause);
			}
			else
			{
				// The 4 marks the end row, which getView's final branch draws.
				dbm.insertMessage(new Message("", "", "", 0, "", 0, 0, 2,
						Integer.parseInt(iddevoir), "00:15:00",4,0));
					
				List<Message> listem0 = dbm.getDevoirMessage( iddevoir);
					MessageAdapter adapter = new MessageAdapter(Tchat.this, iddevoir, listem0);
				
					premierAffichage=false;
					maListViewPerso.setAdapter(adapter);
					maListViewPerso.setSelection(listem0.size()- 1);
					
			}
		}
		
		
		// clean chaine
		public String cleanChaine(String s)
		{
			// Normalizes text for answer comparison: removes spaces and newlines and maps
			// lowercase accented French vowels and ç to plain letters, so "la réponse" becomes
			// "lareponse". Case is left alone; callers compare with equalsIgnoreCase.
			s = s.replaceAll(" ","");
			s = s.replaceAll("\n","");
			s = s.replaceAll("\u00e9","e");
			s = s.replaceAll("\u00e8","e");
			s = s.replaceAll("\u00eb","e");
			s = s.replaceAll("\u00ea","e");
			s = s.replaceAll("\u00e0","a");
			s = s.replaceAll("\u00f9","u");
			s = s.replaceAll("\u00fc","u");
			s = s.replaceAll("\u00ef","i");
			s = s.replaceAll("\u00ee","i");
			s = s.replaceAll("\u00f4","o");
			s = s.replaceAll("\u00f6","o");
			s = s.replaceAll("\u00e7","c");
			return s;
		}
	
		/* stockage image
		 */
		public boolean StoreByteImage(Bitmap myImage,int quality, String idim) {
            // Writes a bitmap as idim.jpg under APLUS/Quiz in external storage at the given JPEG
            // quality (0 to 100), creating the Quiz folder if it is absent. Errors are logged, and
            // the method returns true on every path.
            File sdCard = Environment.getExternalStorageDirectory();
	           
	         	      
 	        File f = new File(sdCard + "/APLUS/Quiz");
		    if(!f.exists()) f.mkdir();
			
			File file = new File(sdCard,
					"APLUS/Quiz/" + idim + ".jpg");


			try {
	                FileOutputStream fileOutputStream = new FileOutputStream(
	                                file);

	                BufferedOutputStream bos = new BufferedOutputStream(
	                                fileOutputStream);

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
		
		/* creation image
		 */
		
		private class DownloadImageTask extends AsyncTask {
		    /**
		     * Downloads a bitmap in the background from the URL passed as the first execute
		     * argument. Back on the main thread, it shows the bitmap, saves it as idim.jpg through
		     * StoreByteImage, hides progressBar and scrolls to the last row. onPostExecute reads
		     * the adapter's progressBar and mv, so both must refer to views by then.
		     */
		    ImageView bmImage;
		    /**
		     * Name of the saved file; setIdIm changes it before execute, otherwise "0_0" is used.
		     */
		    String idim="0_0";
		    int w=0;
		    int h=0;
		    public DownloadImageTask(ImageView bmImage) {
		        this.bmImage = bmImage;
		    }
		    public void setIdIm(String s)
		    {
		    	this.idim=s;
		    }
		    @Override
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
	        	// Height is recorded only when decoding succeeded; otherwise getH returns 0.
	        	if (bitmap != null) h=bitmap.getHeight();
		        return bitmap;
		    }
		    
		    public int getH(){ return this.h; }
		    
		    @Override
		    protected void onPostExecute(Object result) {
		        bmImage.setImageBitmap((Bitmap) result);
		        // Saved at full quality only when a bitmap came back; a null result still clears
		        // the image view.
		        if (result != null) StoreByteImage((Bitmap)result,100,idim);
		        progressBar.setVisibility(View.INVISIBLE);
		        progressBar.getLayoutParams().height=0;
		        mv.getLayoutParams().height=140;
		        List<Message> listem0 = dbm.getDevoirMessage( iddevoir);
		    	maListViewPerso.setSelection(listem0.size()- 1);
		        
		    	    
		    }
		}
	 
	
	

/**
 * Checkbox list for multiple-choice questions over a Model array shared with MessageAdapter.
 * Ticking a box writes 1 or 0 straight into that Model's value, which the submit button reads.
 */
public class CustomAdapterListCheck extends ArrayAdapter<Model> {

	
	Context context;
// model --------------------
Model[] modelItems = null;

	public CustomAdapterListCheck(Context context, Model[] resource) {
		super(context, R.layout.row, resource);
		this.context = context;
		this.modelItems = resource;
	}


    @Override
    public View getView(final int position, View convertView,
            ViewGroup parent) {
        // Inflates a fresh row on each call; the cast requires the context passed in to be an
        // Activity.
        View row = ((Activity) context).getLayoutInflater().inflate(R.layout.row, parent, false);
        TextView name = (TextView) row.findViewById(R.id.textView41);
        final CheckBox cb = (CheckBox) row.findViewById(R.id.checkBox41);
   
      
        name.setText(modelItems[position].getName());
     
       

        
        // The box is set from the stored value, so ticks survive when the list redraws its rows.
        if(modelItems[position].getValue()==1){cb.setChecked(true);}
        else{cb.setChecked(false);}

        cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                if(cb.isChecked())
                {
                  modelItems[position].value=1;}
                else{
                modelItems[position].value=0;
                }
            }
        });


        return row;
    }
}
		
	}

}
