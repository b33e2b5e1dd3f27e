/* Stand-in for the region picker (outside code, not served here). */
package com.three.address.activity;

import android.app.Activity;

public class ThreeCityActivity extends Activity {
}
