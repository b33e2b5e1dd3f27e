package com.brivotia.fruit.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brivotia.fruit.R;

/**
 * 底部菜单对话框: shows the menu items of the FootDialogInfo in extra "info" at the bottom of the
 * screen and answers the tapped item as the result code, 3 for the first item, 4 for the second,
 * and so on (PersonalAlterInfoActivity: 3 拍照, 4 从相册选择). Back leaves it cancelled.
 */
public class FootDialog extends Activity {
	/**
	 * Starts at 3, clear of RESULT_CANCELED (0) and RESULT_OK (-1), so Back never reads as a menu
	 * item.
	 */
	private static final int FIRST_ITEM_RESULT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bottom_commom_popupwindow);
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		// The caller must put a FootDialogInfo with its menu set; there is no default list.
		FootDialogInfo info = (FootDialogInfo) getIntent().getSerializableExtra("info");
		ListView lv_popup_list = (ListView) findViewById(R.id.lv_popup_list);
		lv_popup_list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, info.getMenu()));
		lv_popup_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 answers 3, row 1 answers 4.
				setResult(FIRST_ITEM_RESULT + position);
				finish();
			}
		});
	}
}
