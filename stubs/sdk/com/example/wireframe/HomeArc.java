/* Stand-in for the nutrition arc view (outside code, not served here). */
package com.example.wireframe;

import android.content.Context;
import android.view.View;

public class HomeArc extends View {
	public HomeArc(Context context, float value) {
		super(context);
	}
}
