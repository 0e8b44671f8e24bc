// Stand-in for AndroidX AppCompat's AppCompatActivity, which no reachable registry serves: the
// framework's Activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
