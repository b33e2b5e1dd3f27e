package com.brivotia.fruit.dialog;

import android.app.Activity;

public class FootDialog extends Activity {
}
