/*
 * Shows a picture whose file path arrives in the "chImage" intent extra, inside a
 * ZoomableImageView placed above an ad banner. Pinch gestures that reach the activity go to a
 * ScaleGestureDetector. Its listener updates one shared Matrix and scale factor, then pushes the
 * matrix to the view. ReadSettings loads a whole private file as text, and getEtatPub keeps the
 * part before the first "@".
 */
package aplus.phychimseconde;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class AfficheImage extends Activity implements View.OnClickListener {


    private ScaleGestureDetector scaleGestureDetector;

    private Matrix matrix = new Matrix();
    /**
     * Current zoom level, carried across gestures and kept between 0.10 and 5.0 by onScale.
     */
    private float scaleFactor = 1.f;
    private ZoomableImageView imageView;
    String chImage="";

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.afficheimage);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.mytitle);

        imageView = (ZoomableImageView) findViewById(R.id.imageV);
        scaleGestureDetector = new ScaleGestureDetector(this,
                new ScaleListener());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chImage = extras.getString("chImage");
        }

        // When the extra is absent, chImage stays empty, the existence test fails and the view
        // gets no bitmap.
        File file = new File(chImage);
        if(file.exists()){
            String filePath = file.getAbsolutePath();
            Bitmap myBitmap = BitmapFactory.decodeFile(filePath);
            imageView.setImageBitmap(myBitmap);

        }

        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Every touch reaching the activity is fed to the detector, and returning true marks the
        // event as handled.
        scaleGestureDetector.onTouchEvent(ev);
        return true;
    }

    private class ScaleListener extends
            ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Multiplies the running factor by this gesture step and clamps the result; e.g. 4.0 ×
            // 1.5 = 6.0 becomes 5.0, and 0.2 × 0.4 = 0.08 becomes 0.10.
            scaleFactor = Math.max(0.10f,
                    Math.min(scaleFactor * detector.getScaleFactor(), 5.0f));
            // setScale replaces the matrix contents, so the view always gets an absolute scale
            // around the origin rather than one compounded on earlier matrix values.
            matrix.setScale(scaleFactor, scaleFactor);
            imageView.setImageMatrix(matrix);
            return true;
        }
    }



    @Override
    public void onClick(View v) {

    }

    public String getEtatPub() {
        String e = "";
        String content = ReadSettings(this, "etatpub.bbl");
        if (content != null) {
            // ReadSettings yields "" for a missing file, and splitting "" gives one empty element,
            // so the result is then "".
            String[] parts = content.split("@");
            e = parts[0];
        }
        return e;
    }


    public String ReadSettings(Context context, String file) {
        FileInputStream fIn;
        String SettingsI = "";
        char[] inputBuffer = new char[100000];
        try {
            fIn = context.openFileInput(file);
            InputStreamReader isr = new InputStreamReader(fIn);
            StringBuilder lu = new StringBuilder();
            int n;
            while ((n = isr.read(inputBuffer)) > 0) lu.append(inputBuffer, 0, n);
            // Assigned only after the full read, so any exception, such as a missing file, leaves
            // the returned value as "".
            SettingsI = lu.toString();
            isr.close();

        } catch (Exception e) {

        }

        return SettingsI;
    }

}
