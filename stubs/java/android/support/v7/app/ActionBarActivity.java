// Stand-in for appcompat's ActionBarActivity (appcompat is not on Maven Central): a plain Activity.
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {
}
