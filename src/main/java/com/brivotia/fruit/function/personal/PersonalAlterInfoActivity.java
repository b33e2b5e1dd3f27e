/*
 * Lets a logged-in user view and edit their profile: nickname, signature, gender, consignee name,
 * phone and address, and avatar. initData requests the profile through PersonalAPI, and refresh
 * handles each reply by the request code it carries, filling userInfo and the form. Tapping the
 * avatar opens a bottom menu whose choice starts the camera or the gallery; either image goes to
 * the system crop activity, and the cropped bitmap is written under avatorpath and uploaded, with
 * the returned URL kept in url. The submit button sends the form plus url and closes the screen
 * when the server reports success. Both photo paths are also copied into static fields on
 * SApplication, which are read back whenever the activity's own fields are empty.
 */
package com.brivotia.fruit.function.personal;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.brivotia.fruit.R;
import com.brivotia.fruit.SApplication;
import com.brivotia.fruit.common.BaseActivity;
import com.brivotia.fruit.dialog.FootDialog;
import com.brivotia.fruit.dialog.FootDialogInfo;
import com.brivotia.fruit.entity.UserInfo;
import com.brivotia.fruit.function.personal.api.PersonalAPI;
import com.brivotia.fruit.util.ImageUtil;
import com.brivotia.fruit.util.Util;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks, and refresh dispatches server replies on param[0] against the same
 * request codes this class passes to its api calls.
 */
public class PersonalAlterInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes 1, 2 and 18 tag the profile load, the profile submit and the avatar upload, so
     * their replies can be told apart in refresh.
     */
    public final int USERINFO_REQUEST_CODE = 1;
    private final int UPLOAD_USERINFO_REQUEST = 2;
    private final int UPLOADAVATAR = 18;

    /* 请求识别码 */
    private static final int IMAGE_REQUEST_CODE = 6;
    private static final int CAMERA_REQUEST_CODE = 7;
    private static final int RESULT_REQUEST_CODE = 8;
    private Context context;
    public EditText et_nic; // 昵称
    public EditText et_qianm; // 个性签名
    public Button ib_complete; // 提交按钮
    public ImageView ib_head; // 头像
    /**
     * Starts as the loaded avatar_thumb and is replaced by the URL from a successful avatar
     * upload; it is sent as both avatar and avatar_thumb on submit.
     */
    public String url = "";
    public EditText et_phone;// 联系电话

    public EditText et_name;// 收件人
    public EditText et_addr;// 收件人地址

    /**
     * Only initData sets this, from the "login_state" preference; onClick reads it for the login
     * prompts.
     */
    private boolean isLogined = false;

    private PersonalAPI api = null;
    UserInfo userInfo = new UserInfo();
    public RadioGroup radioGroup1;
    public RadioButton radio0;
    public RadioButton radio1;

    /**
     * sheariamgepath is the file that receives the cropped avatar before upload, and
     * photographpath is the file the camera is told to write to.
     */
    private String sheariamgepath = "";
    private String photographpath = "";
    /**
     * Evaluated once when the activity is constructed; the trailing slash lets file names be
     * appended directly.
     */
    private final String avatorpath = Environment.getExternalStorageDirectory() + "/guoshiban/avator/";
    protected ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * intImageUtil must run before initData, because a profile reply reaches updateUI, which uses
     * imageLoader and options. context is the application context and is used only for toasts in
     * onClick.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SApplication.getInstance();
        setContentView(R.layout.presonal_info_alter);
        initView();
        initListener();
        intImageUtil();
        initData();

    }

    public void initView() {
        super.initView();
        setTitle("个人中心");
        displayLeft();
        button_left.setOnClickListener(this);

        setTitle("修改资料");
        button_right.setOnClickListener(this);

        // Only the avatar and the submit button get click listeners; the text fields and radio
        // buttons are just read when the form is submitted.
        ib_head = (ImageView) findViewById(R.id.ib_head);
        ib_head.setOnClickListener(this);
        et_nic = (EditText) findViewById(R.id.et_nic);
        et_qianm = (EditText) findViewById(R.id.et_qianm);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_addr = (EditText) findViewById(R.id.et_addr);

        radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
        radio0 = (RadioButton) findViewById(R.id.radio0);
        radio1 = (RadioButton) findViewById(R.id.radio1);

        ib_complete = (Button) findViewById(R.id.ib_complete);
        ib_complete.setOnClickListener(this);
    }

    public void initListener() {

    }

    /**
     * One options object is shared by updateUI and the upload reply in refresh, so the loaded
     * avatar and a newly uploaded one are displayed the same way.
     */
    private void intImageUtil() {
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.about) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.about) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory() // 设置下载的图片是否缓存在内存中
                .cacheOnDisc() // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(110)) // 设置成圆角图片
                .build(); // 创建配置过得DisplayImageOption对象
    }

    /**
     * Gallery flow: a pick returns under 6, which starts the crop and prepares a new file at
     * sheariamgepath; the crop returns under 8, and getImageToView writes the cropped bitmap to
     * that same file and uploads it. Camera flow is the same, starting under 7 from
     * photographpath. A cancelled result skips the switch but still reaches the checks at the end.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 结果码不等于取消时候
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_CANCELED) {

            ContentResolver resolver = getContentResolver();
            String state = Environment.getExternalStorageState();

            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    try {

                        Uri originalUri = data.getData(); // 获得图片的uri
                        // The crop is only launched here; its result comes back later under
                        // RESULT_REQUEST_CODE.
                        startPhotoZoom(originalUri);
                        MediaStore.Images.Media.getBitmap(resolver, originalUri);

                        // 根据Uri获取照片路径
                        String[] proj = { MediaStore.Images.Media.DATA };
                        // Looks up the file-system path of the picked image through the MediaStore
                        // DATA column.
                        Cursor cursor = managedQuery(originalUri, proj, null, null, null);
                        // If the provider has no DATA column this throws, the catch below swallows
                        // it, and sheariamgepath keeps its previous value, while the crop started
                        // above still runs.
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // Only the first row is read, since one URI names one image.
                        cursor.moveToFirst();
                        String path = cursor.getString(column_index);
                        // File names take the current time in milliseconds, so each pick gets a
                        // new file.
                        sheariamgepath = avatorpath + "sximage" + new Date().getTime() + ".jpg";
                        SApplication.sheariamgepath = sheariamgepath;
                        // Called with the picked image's path, the new destination file and the
                        // folder; getImageToView later writes the cropped bitmap over that same
                        // destination.
                        ImageUtil.getimage(path, sheariamgepath, avatorpath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case CAMERA_REQUEST_CODE:
                    // 说明sd卡可用
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        // Creates the avatar folder if needed so the file writes that follow have
                        // a folder to go into.
                        File dir = new File(avatorpath);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        // An empty field means the path set in getPhotoByCamere was not kept here,
                        // so the copy saved on SApplication is used.
                        if ("".equals(photographpath)) {
                            photographpath = SApplication.photographpath;
                        }
                        File f = new File(photographpath);
                        startPhotoZoom(Uri.fromFile(f));
                        sheariamgepath = avatorpath + "sximage" + new Date().getTime() + ".jpg";
                        SApplication.sheariamgepath = sheariamgepath;
                        ImageUtil.getimage(photographpath, sheariamgepath, avatorpath);
                    } else {
                        // 给用户弹出提示框确认没有sd卡
                        Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                    }

                    break;
                case RESULT_REQUEST_CODE:
                    // 有可能点击舍弃
                    if (data != null) {
                        // 保存图片到sd卡
                        if (state.equals(Environment.MEDIA_MOUNTED)) {
                            // Saving and uploading happen only while external storage is mounted;
                            // otherwise the cropped bitmap is dropped after the toast.
                            getImageToView(data);
                        } else {
                            Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                default:
                    // do nothing
                    break;
            }
        }
        // Result code 1 reloads the profile whatever the request was. Otherwise, request 11 is the
        // bottom menu opened by showDialog, which answers 3 for the camera and 4 for the gallery.
        if (resultCode == 1) {
            initData();
        } else if (requestCode == 11) {
            // 底部菜单对话框返回：3 拍照，4 从相册选择
            if (resultCode == 3) {
                getPhotoByCamere();
            } else if (resultCode == 4) {
                getPhotoFromAlum();
            }

        }
    }

    public void getPhotoFromAlum() {
        // 启动相册可以剪切
        Intent intentFromGallery = new Intent();
        // 图片格式
        intentFromGallery.setType("image/*");
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
    }

    /** 获得照片 */
    private void getPhotoByCamere() {
        // 激活照相机，包含camera的系统常量(系统相机)
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // The file name is fixed here, before the camera starts, so the CAMERA_REQUEST_CODE
            // branch knows where the photo went, e.g. a clock of 1234 ms gives avatorpath +
            // "sximage1234.jpg". When storage is not mounted no EXTRA_OUTPUT is set and
            // photographpath keeps its old value, but the camera still opens.
            File dir = new File(avatorpath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // 图片路径
            photographpath = avatorpath + "sximage" + new Date().getTime() + ".jpg";
            // 存储路径
            SApplication.photographpath = photographpath;
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photographpath)));
        }
        // 启动相机
        startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
    }

    /** 剪切图片 */
    public void startPhotoZoom(Uri uri) {
        // Requests a square crop scaled to 320 by 320; with return-data true the crop activity
        // puts the bitmap in the result extras under "data", which getImageToView reads when the
        // result comes back under RESULT_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }

    /** 保存裁剪之后的图片数据 */
    private void getImageToView(Intent data) {
        // No extras means nothing is saved or uploaded. A null "data" bitmap throws inside the try
        // below, which also skips the upload.
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");

            Log.e("qiao ", "原图路径 " + sheariamgepath);

            // 输出圖片到固定文件夾
            if ("".equals(sheariamgepath)) {
                // Falls back to the path stored on SApplication when this activity's field is
                // empty.
                sheariamgepath = SApplication.sheariamgepath;
            }
            try {
                FileOutputStream fos = new FileOutputStream(sheariamgepath);
                photo.compress(Bitmap.CompressFormat.PNG, 90, fos);
                // The stream is closed before uploading, so the whole image is in the file when
                // uploadAvatar is given it; any failure while writing skips the upload.
                fos.close();
                Map<String, String> params = getBaseMap();
                // The reply arrives in refresh under UPLOADAVATAR, which updates url and the
                // avatar image.
                api.uploadAvatar(params, new File(sheariamgepath), PersonalAlterInfoActivity.this, UPLOADAVATAR);

            }
            catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs from onCreate and again whenever a launched activity returns result code 1; api is
     * created once and reused by every later call.
     */
    public void initData() {
        if (api == null) {
            api = new PersonalAPI();
        }
        // The profile is requested only when "login_state" is true; otherwise the form stays empty.
        SharedPreferences sh = this.getSharedPreferences("userinfo", MODE_PRIVATE);
        isLogined = sh.getBoolean("login_state", false);
        if (isLogined) {
            Map<String, String> params = getBaseMap();
            api.getUserInfo(params, this, USERINFO_REQUEST_CODE);
        }
    }

    public void onClick(View v) {
        // Each rl_ case shows the login prompt when isLogined is false; when it is true, rl_money
        // and rl_msg show a fixed text.
        switch (v.getId()) {
            case R.id.title_Left:
                finish();
                break;
            case R.id.rl_info:
                if (isLogined || isLogined) {
                } else {
                    Util.toastInfo(context, "请先登录");
                }
                break;
            case R.id.rl_nutrition:
                if (isLogined || isLogined) {
                } else {
                    Util.toastInfo(context, "请先登录");
                }
                break;
            case R.id.rl_order:
                if (isLogined || isLogined) {
                } else {
                    Util.toastInfo(context, "请先登录");
                }
                break;
            case R.id.rl_money:
                if (isLogined) {
                    Util.toastInfo(context, "微超市");
                } else {
                    Util.toastInfo(context, "请先登录");
                }
                break;
            case R.id.rl_msg:
                if (isLogined) {
                    Util.toastInfo(context, "微超市");
                } else {
                    Util.toastInfo(context, "请先登录");
                }
                break;
            case R.id.ib_head:
                // The menu choice comes back in onActivityResult under request code 11.
                showDialog();
                break;

            case R.id.ib_complete:// 提交修改的资料

                // Maps the checked radio button to the server's gender code: radio0 gives 2,
                // radio1 gives 1, and no selection leaves 0; updateUI applies the same mapping in
                // reverse.
                int gender = 0;

                if (this.radioGroup1.getCheckedRadioButtonId() == R.id.radio0) {

                    gender = 2;
                } else if (this.radioGroup1.getCheckedRadioButtonId() == R.id.radio1) {

                    gender = 1;
                }

                Map<String, String> params = getBaseMap();
                params.put("nickname", et_nic.getText().toString());
                params.put("gender", gender + "");
                // If no new avatar was uploaded, url still holds the loaded avatar_thumb, or "" if
                // the profile never loaded.
                params.put("avatar", url);
                params.put("avatar_thumb", url);
                params.put("signature", et_qianm.getText().toString());
                params.put("consignee", et_name.getText().toString());
                params.put("consignee_phone", et_phone.getText().toString());
                params.put("consignee_addr", et_addr.getText().toString());
                // The reply is handled in refresh under UPLOAD_USERINFO_REQUEST.
                api.uploadUserInfo(params, this, UPLOAD_USERINFO_REQUEST);

                break;

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("----PersonalIndex     onStart ------");
    }

    /**
     * Needs userInfo filled from a successful profile reply. A gender other than "1" or "2" leaves
     * the radio group as it was.
     */
    void updateUI() {
        imageLoader.displayImage(userInfo.getAvatar_thumb(), ib_head, options);

        et_name.setText(userInfo.getConsignee());
        et_nic.setText(userInfo.getNickname());
        et_qianm.setText(userInfo.getSignature());
        et_phone.setText(userInfo.getConsignee_phone());
        et_addr.setText(userInfo.getConsignee_addr());

        if (userInfo.getGender().equals("2")) {
            radioGroup1.check(radio0.getId());
        } else if (userInfo.getGender().equals("1")) {
            radioGroup1.check(radio1.getId());
        }
    }

    public void refresh(Object... param) {
        super.refresh(param);
        // param[0] must be an Integer request code; param[1], when present and a String, is the
        // JSON reply, and any other reply is ignored.
        int what = (Integer) param[0];
        switch (what) {
            case USERINFO_REQUEST_CODE:
                if (param.length > 1 && param[1] != null && param[1] instanceof String) {
                    String jsondata = param[1].toString();
                    Log.d("brivotia", " USERINFO_REQUEST_CODE = " + jsondata);
                    try {
                        JSONObject jso = new JSONObject(jsondata);
                        // "success" is read as a string and parsed to int, and 1 means success.
                        int code = Integer.parseInt(jso.getString("success"));

                        if (1 == code) {
                            // Any missing key makes getString throw, the catch below prints it,
                            // and userInfo stays partly filled with updateUI never called.
                            JSONObject j = jso.getJSONObject("data");
                            userInfo.setUserid(j.getString("userid"));
                            userInfo.setPhone(j.getString("phone"));
                            userInfo.setNickname(j.getString("nickname"));
                            userInfo.setGender(j.getString("gender"));
                            userInfo.setIntegral(j.getString("integral"));
                            userInfo.setNutrition(j.getString("nutrition"));
                            userInfo.setBalance(j.getString("balance"));
                            userInfo.setAvatar_thumb(j.getString("avatar_thumb"));
                            userInfo.setRank(j.getString("rank"));
                            userInfo.setSignature(j.getString("signature"));
                            userInfo.setConsignee(j.getString("consignee"));
                            userInfo.setConsignee_phone(j.getString("consignee_phone"));
                            userInfo.setConsignee_addr(j.getString("consignee_addr"));
                            userInfo.setConsignee_flag(j.getString("consignee_flag"));
                            userInfo.setLast_login_date(j.getString("last_login_date"));
                            userInfo.setUpdate_date(j.getString("update_date"));

                            // Keeps the current avatar so a submit without a new upload sends it
                            // back unchanged.
                            url = userInfo.getAvatar_thumb();
                            updateUI();
                        } else {

                            Util.toastInfo(this, jso.getString("message"));
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case UPLOAD_USERINFO_REQUEST: {
                if (param.length > 1 && param[1] != null && param[1] instanceof String) {
                    String jsondata = param[1].toString();
                    Log.d("brivotia", " USERINFO_REQUEST_CODE = " + jsondata);
                    try {
                        JSONObject jso = new JSONObject(jsondata);
                        int code = Integer.parseInt(jso.getString("success"));

                        if (1 == code) {

                            // On success the screen closes; on failure the server's message is
                            // shown and the form stays for another try.
                            finish();
                        } else {

                            Util.toastInfo(this, jso.getString("message"));
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case UPLOADAVATAR: {
                if (param.length > 1 && param[1] != null && param[1] instanceof String) {
                    String jsondata = param[1].toString();
                    Log.d("brivotia", " USERINFO_REQUEST_CODE = " + jsondata);
                    try {
                        JSONObject jso = new JSONObject(jsondata);
                        int code = Integer.parseInt(jso.getString("success"));

                        if (1 == code) {

                            JSONObject json = jso.getJSONObject("data");
                            // The new URL is only shown here; the profile itself refers to it
                            // after the next submit, which sends url.
                            url = json.getString("url");
                            Util.toastInfo(this, jso.getString("message"));
                            ImageLoader.getInstance().displayImage(url, ib_head, options);
                        } else {

                            Util.toastInfo(this, jso.getString("message"));
                        }
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            default:

                break;
        }
    }

    /**
     * Back closes the screen and returns true so the key is consumed here.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 返回键
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Opens FootDialog with the menu labels in an extras object, which putExtra accepts only
     * because FootDialogInfo is Serializable or Parcelable. Result codes 3 and 4 from it start the
     * camera or the gallery in onActivityResult.
     */
    public void showDialog() {
        // 弹出底部菜单对话框选择头像来源
        Intent intent = new Intent(PersonalAlterInfoActivity.this, FootDialog.class);
        FootDialogInfo info = new FootDialogInfo();
        String[] menu = { "拍照", "从相册选择", "取消" };
        info.setMenu(menu);
        intent.putExtra("info", info);
        startActivityForResult(intent, 11);

    }
}
