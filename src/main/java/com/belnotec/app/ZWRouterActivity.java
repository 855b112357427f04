/*
 * Declares an activity with no members, so all its behaviour comes from Activity.
 */
package com.belnotec.app;

import android.app.Activity;

public class ZWRouterActivity extends Activity {
}
