/*
 * Lets a signed-in user manage bank cards, the payment password, the login password, logout and an
 * uploaded avatar. Each onResume fetches the settings reminder into settingRemind, and the card
 * and password rows read it before opening a screen. Without a stored user model, onResume exits
 * instead. The avatar flow is a chain: click, storage permission check, gallery pick (request
 * 300), system crop into a timestamp-named file (request 400), then a multipart upload with
 * OkHttp. Logout and forced re-login both clear the stored user and the saved login credentials
 * before the login screen opens.
 */
package com.ralretix.ui.empty;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.umeng.analytics.MobclickAgent;
import com.ralretix.app.R;
import com.ralretix.app.UpdatePassActivity;
import com.ralretix.app.RalreTixLocation;
import com.ralretix.base.ApiClient;
import com.ralretix.base.BaseActivity;
import com.ralretix.callback.DownloadCallback;
import com.ralretix.config.ApiUrls;
import com.ralretix.config.TypeCodes;
import com.ralretix.json.ResponseParser;
import com.ralretix.model.SettingRemindModel;
import com.ralretix.my.BindingActivity;
import com.ralretix.my.ChangPayPassActivity;
import com.ralretix.my.InitPayPassActivity;
import com.ralretix.my.MyBankCardActivity;
import com.ralretix.util.FileUtils;
import com.ralretix.view.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EAccountActivity extends BaseActivity {

    private RelativeLayout backRow;
    private TextView titleView;
    private RelativeLayout bankCardRow, payPassRow, updatePassRow, logoutRow;
    /**
     * Holds the last reminder parsed in refreshAccountInfo. It is null until the first response
     * arrives and is replaced on each resume.
     */
    private SettingRemindModel settingRemind;
    private TextView paymentPassStatus;
    private TextView bankCardCount;
    private TextView phoneText;
    private RelativeLayout avatarRow;
    /**
     * Name of the file that the crop writes to and the upload reads. initView sets it once, so
     * repeated avatar changes reuse the same name until the activity is recreated.
     */
    private String avatarFileName;

    @Override
    protected void initData() {
        titleView = findViewById(R.id.title_le);
        backRow = findViewById(R.id.rl_titel_break);
        bankCardRow = findViewById(R.id.bank_car);
        payPassRow = findViewById(R.id.pay_pass);
        updatePassRow = findViewById(R.id.upda_pass);
        logoutRow = findViewById(R.id.out_login);
        paymentPassStatus = (TextView) findViewById(R.id.pass_setting);
        bankCardCount = (TextView) findViewById(R.id.car_setting);
        phoneText = (TextView) findViewById(R.id.acount_phone);
        avatarRow = (RelativeLayout) findViewById(R.id.rl_upload_heed);
    }

    /**
     * Writes both values into the private "login" preferences with a synchronous commit. Logout
     * and forced re-login pass two empty strings to overwrite the saved credentials.
     */
    public void saveLoginInfo(String phone, String pass) {
        SharedPreferences pref =
                getSharedPreferences("login", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("name", phone);
        editor.putString("pass", pass);
        editor.commit();
    }

    @Override
    protected View getContentView() {
        return getLayoutInflater().inflate(R.layout.e_activity_account, null);
    }

    /**
     * The phone is shown only when a user model exists; otherwise the text keeps its layout value.
     * The avatar file name is generated here, before any crop can target it.
     */
    @Override
    protected void initView() {
        titleView.setText("账户设置");
        backRow.setVisibility(View.VISIBLE);
        if (RalreTixLocation.getInstance().getInfoModel() != null) {
            phoneText.setText(RalreTixLocation.getInstance().getInfoModel().getPhone());
        }
        generateAvatarFileName();
    }

    @Override
    protected void initListener() {
        backRow.setOnClickListener(this);
        bankCardRow.setOnClickListener(this);
        payPassRow.setOnClickListener(this);
        updatePassRow.setOnClickListener(this);
        logoutRow.setOnClickListener(this);
        avatarRow.setOnClickListener(this);
    }

    /**
     * All handling of the logout response happens in onProgress. The stored user and saved
     * credentials are cleared whatever the code is. Code 0 opens login, code 1 also shows a toast
     * about a login on another device, and any other code just finishes this screen.
     */
    public void logout() {
        ApiClient.getInstance(getSelf()).request(ApiUrls.logoutPath, TypeCodes.typeGet, null, new DownloadCallback() {
            @Override
            public void onProgress(int code) {
                RalreTixLocation.getInstance().saveUser(null);
                saveLoginInfo("", "");
                if (code == 0) {
                    openActivity(com.ralretix.app.LoginActivity.class);
                } else if (code == 1) {
                    Toast.makeText(EAccountActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    openActivity(com.ralretix.app.LoginActivity.class);
                }
                finish();
            }

            @Override
            public void onSuccess(String msg) {
            }

            @Override
            public void onError(String json) {
            }
        });
    }

    /**
     * Parses the reminder JSON that arrives in onError, then updates the payment password label
     * and the bank card count. onSuccess only shows its message as a toast, and onProgress handles
     * session codes.
     */
    public void refreshAccountInfo() {
        ApiClient.getInstance(getSelf()).request(ApiUrls.settingRemindPath, TypeCodes.typeGet, null, new DownloadCallback() {

            @Override
            public void onError(String json) {
                settingRemind = ResponseParser.parseSettingRemind(json);
                if (settingRemind.isSettingPaymentPassword()) {
                    paymentPassStatus.setText("已设置");
                } else {
                    paymentPassStatus.setText("未设置");
                }
                // The count badge appears only for a positive count. For example, 2 shows "2",
                // while 0 hides the view entirely.
                if (settingRemind.getBindCardCount() > 0) {
                    bankCardCount.setVisibility(View.VISIBLE);
                    bankCardCount.setText(settingRemind.getBindCardCount() + "");
                } else {
                    bankCardCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSuccess(String msg) {
                ToastUtil.show(msg);
            }

            @Override
            public void onProgress(int code) {
                // Code 0 opens login but keeps the stored user and leaves this screen open. Code 1
                // also clears the user and saved credentials and exits.
                if (code == 0) {
                    openActivity(com.ralretix.app.LoginActivity.class);
                } else if (code == 1) {
                    Toast.makeText(EAccountActivity.this, "您的账号已在另一台设备上登录", Toast.LENGTH_SHORT).show();
                    RalreTixLocation.getInstance().saveUser(null);
                    saveLoginInfo("", "");
                    openActivity(com.ralretix.app.LoginActivity.class);
                    exit();
                }
            }
        });
    }

    /**
     * Supplies the Authorization header value, which is an empty string when no user model is
     * stored.
     */
    public String getAuthToken() {
        return RalreTixLocation.getInstance().getInfoModel() == null ? "" : RalreTixLocation.getInstance().getInfoModel().getToken();
    }

    /**
     * Posts the file as one multipart form part named "file" with type image/jpeg, using a new
     * OkHttpClient and the auth token. A missing file ends early with a failure toast. Both
     * callbacks post their toasts through runOnUiThread.
     */
    private void uploadAvatar(String filePath) {
        File fileTmp = new File(filePath);
        if (!fileTmp.exists()) {
            Toast.makeText(this, "上传失败 ", Toast.LENGTH_SHORT).show();
            return;
        }
        // Takes the text after the last slash, so "/x/portrait_1.jpg" gives "portrait_1.jpg". A
        // path with no slash is used whole, because lastIndexOf returns -1 and the substring
        // starts at 0.
        String fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length());
        OkHttpClient client = new OkHttpClient();
        MediaType fileType = MediaType.parse("image/jpeg");
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(fileType, fileTmp))
                .build();

        Request request = new Request.Builder()
                .addHeader("Authorization", getAuthToken())
                .url(ApiUrls.mobileTacticsUrl + ApiUrls.headPortraitPath)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(EAccountActivity.this, "上传失败  e.getLocalizedMessage()=" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                /* 此时的代码执行在子线程，修改UI的操作请使用handler跳转到UI线程。*/
                response.body().string();
                // The body has already been read and discarded. The toast depends only on the HTTP
                // status, and any 2xx status counts as success.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            Toast.makeText(EAccountActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(EAccountActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Entry point of the avatar flow, reached from the avatar row click.
     */
    private void prepareAvatarPicker() {
        Environment.getExternalStorageDirectory();
        checkStoragePermission();
    }

    /**
     * If the write permission is already granted, the gallery opens at once. Otherwise request 200
     * is sent, and onRequestPermissionsResult opens the gallery after a grant.
     */
    private void checkStoragePermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // 200: storage permission request
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        } else {
            openGallery();
        }
    }

    /**
     * Starts an image get-content chooser with request 300. On N and above, it also passes a
     * FileProvider uri for the avatar file as the output extra, with read and write grants. A
     * device with no handler gets a toast instead of a crash.
     */
    private void openGallery() {
        //打开本地图库
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getApplicationContext(), "com.ralretix.app.fileprovider", getAvatarFile()));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 300);
            } else {
                startActivityForResult(intent, 300);
            }
        } catch (ActivityNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
            Toast.makeText(this, "打开相册失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resolves the avatar file in the app's image directory, which depends on avatarFileName
     * having been set in initView.
     */
    private File getAvatarFile() {
        return new File(FileUtils.getImageDir(this), avatarFileName);
    }

    /**
     * Sends the picked image to the system crop action with request 400. It asks for a 1:1 crop
     * scaled to 300 by 300 pixels, written as JPEG to the avatar file rather than returned as
     * data. A null result intent is ignored.
     */
    public void cropImage(Intent intent) {
        if (intent == null) {
            return;
        }
        Intent innerIntent = new Intent("com.android.camera.action.CROP");
        // On N and above, the picked uri is turned into a file path and re-wrapped as a
        // FileProvider content uri for the crop app. The output is still a plain file uri to the
        // avatar file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(FileUtils.getPathFromUri(this, intent.getData()));
            Uri contentUri = FileProvider.getUriForFile(getSelf(), "com.ralretix.app.fileprovider", file);
            Uri cropUri = Uri.fromFile(getAvatarFile());
            innerIntent.setDataAndType(contentUri, "image/*");
            innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
            innerIntent.putExtra("noFaceDetection", false);
            innerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            innerIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
        } else {
            Uri uri = intent.getData();
            Uri cropUri = Uri.fromFile(getAvatarFile());

            // Below N, KitKat and later resolve the picked uri to a file path and pass a file uri.
            // Older versions pass the picked uri unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String imagePath = FileUtils.getPathFromUri(this, uri);
                innerIntent.setDataAndType(Uri.fromFile(new File(imagePath)), "image/*");
            } else {
                innerIntent.setDataAndType(uri, "image/*");
            }
            innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        }
        innerIntent.putExtra("crop", "true");
        innerIntent.putExtra("aspectX", 1);
        innerIntent.putExtra("aspectY", 1);
        innerIntent.putExtra("outputX", 300);
        innerIntent.putExtra("outputY", 300);
        innerIntent.putExtra("return-data", false);
        innerIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(innerIntent, 400);
    }

    /**
     * Builds the name from the current time in milliseconds, giving a name of the form
     * portrait_<millis>.jpg.
     */
    public void generateAvatarFileName() {
        avatarFileName = "portrait_" + System.currentTimeMillis() + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requests 300 and 400 with RESULT_OK do anything, so a cancelled pick or crop is
        // ignored.
        switch (requestCode) {
            case 300: // image picked from the gallery
                if (resultCode == Activity.RESULT_OK) {
                    cropImage(data);
                }
                break;
            case 400: // cropped image written to the avatar file
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        File file = getAvatarFile();
                        // The crop app writes straight to the avatar file, so the upload starts
                        // only if that file now exists.
                        if (file != null && file.exists()) {
                            uploadAvatar(file.getAbsolutePath());
                        } else {
                            Toast.makeText(this, "图片选择失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        Log.d("tag", e.getMessage());
                        Toast.makeText(this, "图片选择失败", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank_car:
                // settingRemind holds the last refreshAccountInfo result. Until one has arrived
                // the bank card, payment password and password rows do nothing.
                if (settingRemind == null) {
                    break;
                }
                // With at least one bound card the user goes to the card list; with none, to the
                // binding screen.
                if (settingRemind.getBindCardCount() > 0) {
                    openActivity(MyBankCardActivity.class);
                } else {
                    openActivity(BindingActivity.class);
                }
                break;
            case R.id.pay_pass:
                if (settingRemind == null) {
                    break;
                }
                // If a payment password is set, the change screen gets the phone from the
                // reminder. Otherwise the initial setup screen opens.
                if (settingRemind.isSettingPaymentPassword()) {
                    Intent intent = new Intent(this, ChangPayPassActivity.class);
                    intent.putExtra("phone", settingRemind.getPhone());
                    startActivity(intent);
                } else {
                    openActivity(InitPayPassActivity.class);
                }
                break;
            case R.id.upda_pass:
                if (settingRemind == null) {
                    break;
                }
                Intent intent = new Intent(this, UpdatePassActivity.class);
                intent.putExtra("phone", settingRemind.getPhone());
                startActivity(intent);
                break;
            case R.id.out_login:
                // Logout is not called on the click itself; it runs from the dialog's button
                // callback.
                showDialog(this, "提示", "你是否要退出当前账户", "取消", "确定", dialogButton -> logout());
                break;
            case R.id.rl_titel_break:
                exit();
                break;
            case R.id.rl_upload_heed:
                prepareAvatarPicker();
                break;
        }
    }

    /**
     * Only request 200 from the storage check is handled here, and an empty result array counts as
     * a denial. Other codes go to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, so changes made in screens opened from here show on return.
        // Without a stored user model, the activity exits without sending a request.
        if (RalreTixLocation.getInstance().getInfoModel() != null)
            refreshAccountInfo();
        else
            exit();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

    }
}
