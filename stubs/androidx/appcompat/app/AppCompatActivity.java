// Stand-in for AndroidX AppCompat's AppCompatActivity, whose AAR Debian's aapt can't link:
// the plain platform Activity already holds every member the app calls.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
