/*
 * Lets the user write a forum post with a title, a body and up to three pictures, then sends it
 * all as one multipart POST. onCreate builds the views, reads the user name and a preselected
 * image list from the launching intent's "topicBundle" extra, and fills a grid whose last cell is
 * a "camera_default" placeholder. Pictures are added through a bottom dialog that offers the album
 * screen or the camera, and camera shots are inserted ahead of the placeholder. The publish button
 * runs sendRequest, which picks an HttpMultipartPost constructor by image count; on a non-zero
 * status the task returns result code 200 and closes the screen.
 */
package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.extra.multiplechoice.AbsActivity;
import com.dalrevex.beiqi.activities.extra.multiplechoice.AlbumActivity;
import com.dalrevex.beiqi.adapter.AccessoryListAdapter;
import com.dalrevex.beiqi.adapter.multiplechoice.GridImageAdapter;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.tools.AppManager;
import com.dalrevex.beiqi.tools.BitmapCompress;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.common.http.CustomMultiPartEntity;
import com.dalrevex.common.http.HttpClientUtil;
import com.dalrevex.common.utils.FileUtils;
import com.dalrevex.common.utils.LocalToolUtils;
import com.dalrevex.common.utils.LogUtils;
import com.dalrevex.common.utils.NetworkUtils;
import com.dalrevex.common.view.LoadingDialog;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 妈宝论坛发帖页面
 *
 * @file MengBaoTopicActivity
 * @description 妈宝论坛发帖页面
 */
public class MengBaoTopicActivity extends AbsActivity implements View.OnClickListener {

    /**
     * 文章标题EditText
     */
    private EditText titleEdit;

    /**
     * 文章内容EditText
     */
    private EditText contentEdit;

    /**
     * 附件图片列表ListView
     */
    private ListView xListView;

    /**
     * 发表按钮
     */
    private TextView publishBtn;

    /**
     * ContentView
     */
    private View rootView;

    /**
     * 附件图片项布局
     */
    private RelativeLayout accessoryLayout;

    /**
     * 附件图片列表
     */
    private List<String> accessoryList;

    /**
     * Paths added by onActivityResult from the file picker or the camera; sendRequest refuses to
     * post once this holds four or more entries.
     */
    private List<String> uriList;

    /**
     * 附件图片列表适配器
     */
    private AccessoryListAdapter accessoryListAdapter;

    /**
     * 是否正在上传文件
     */
    private boolean isUploading = false;

    /**
     * 是否不带图片上传，可有可无，若为True则表示不带照片上传
     */
    private boolean isWithOutImg = false;

    /**
     * 点击取消上传时置为true
     */
    private boolean toShutDown = false;

    /**
     * 添加照片或上传进度时弹出的Dialog
     */
    private Dialog dialog;

    /**
     * Directory under the app's save path ("/BeiQi/download/"), created in initData; the upload
     * task writes its compressed image copies here.
     */
    private String tempPath;

    private ProgressBar titleProgressbar;

    private TextView updateCurrentProgress;

    private TextView dialogTitleTextView;

    private Button dialogButtonA, dialogButtonB;

    /**
     * Used as MAX_IMG_ITEMS - 2, so the add-photo click is refused once accessoryList holds more
     * than two entries, which allows at most three.
     */
    private final int MAX_IMG_ITEMS = 4;

    private GridView gridView;
    /**
     * Grid source: image paths in order, normally followed by the "camera_default" placeholder,
     * which sendRequest expects to be the last entry.
     */
    private ArrayList<String> dataList;
    /**
     * The image list passed in by the launcher under "dataList"; its entries are copied into
     * dataList in init.
     */
    private ArrayList<String> tDataList;
    private GridImageAdapter gridImageAdapter;


    /**
     * initView must run before setListener, because setListener attaches listeners to views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    public void initView() {
        rootView = getLayoutInflater().inflate(
                R.layout.activity_momtopic_pub, null);
        setContentView(rootView);
        // Registers this screen with the app-wide AppManager.
        AppManager.getAppManager().addActivity(this);

        titleEdit = (EditText) rootView.findViewById(R.id.momtopic_title_edit);
        contentEdit = (EditText) rootView
                .findViewById(R.id.momtopic_content_edit);
        xListView = (ListView) rootView
                .findViewById(R.id.momtopic_accessory_listview);
        publishBtn = (TextView) rootView.findViewById(R.id.topic_publish_btn);
        accessoryLayout = (RelativeLayout) rootView
                .findViewById(R.id.momtopic_accessory_layout);
        gridView = (GridView) findViewById(R.id.gridview_image);
        initData();
        findViewById(R.id.fanhui).setOnClickListener(this);
    }

    /**
     * Expects the launching intent to carry a "topicBundle" bundle; a missing extras or bundle
     * makes getBundle or getString throw a NullPointerException here.
     */
    private void initData() {
        uriList = new ArrayList<String>();
        accessoryList = new ArrayList<String>();

        accessoryListAdapter = new AccessoryListAdapter(
                getApplicationContext(), accessoryList, xListView);
        xListView.setAdapter(accessoryListAdapter);

        // Creates the directory the upload task later writes its compressed temp files into.
        tempPath = FileUtils.getSavePath(getApplicationContext(),
                "/BeiQi/download/");
        FileUtils.makeDirs(tempPath);

        Bundle data = getIntent().getExtras();
        Bundle nData = data.getBundle("topicBundle");
        userName = nData.getString("username");
        FileUtils.makeDirs(FileUtils.getSavePath(getApplication(),
                "/BeiQi/imageCache/"));
        dataList = new ArrayList<String>();
        gridImageAdapter = new GridImageAdapter(this, dataList, new AQuery(this));
        gridView.setAdapter(gridImageAdapter);
        // Must come after the adapter is attached, since init fills dataList and then notifies
        // gridImageAdapter.
        init();
    }


    private void init() {
        Bundle data = getIntent().getExtras();
        Bundle nData = data.getBundle("topicBundle");
        nData.getString("path");
        // Unchecked cast; a missing "dataList" entry gives null, and then the grid stays empty
        // with no placeholder.
        tDataList = (ArrayList) nData.getSerializable("dataList");
        if (tDataList != null) {
            for (int i = 0; i < tDataList.size(); i++) {
                String tempPath = tDataList.get(i);
                dataList.add(tempPath);
            }
            // The placeholder is appended only while fewer than nine paths are present, so a list
            // of nine or more shows no add cell.
            if (dataList.size() < 9) {
                dataList.add("camera_default");
            }
            gridImageAdapter.notifyDataSetChanged();
        }
    }


    public void setListener() {
        accessoryLayout.setOnClickListener(this);
        publishBtn.setOnClickListener(this);
    }


    private BeiqiUsers userData = null;
    /**
     * Read from "topicBundle" in initData and sent as the "username" form part.
     */
    private String userName = null;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Buttons of the upload-progress dialog built by initUpdateDialog: cancel only sets
            // toShutDown and closes the dialog.
            case R.id.update_cancel:
                toShutDown = true;
                dialog.cancel();
                break;
            case R.id.update_onback_download:
                dialog.cancel();
                finish();
                break;
            // The two buttons of the add-photo dialog: the one with the cancel id is labelled "相
            // 册" (album) and the one with the confirm id "拍 照" (camera).
            case R.id.dialog_cancel_button:
                LogUtils.print(0, "从相册获取");
                // showMutiFileChooser also finishes this activity, so the picked images come back
                // through a new launch rather than through onActivityResult.
                showMutiFileChooser();
                dialog.cancel();
                break;
            case R.id.dialog_confirm_button:
                LogUtils.print(0, "拍照");
                Intent openCameraIntent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // tmpPhotoIndex gives every capture in this instance its own file name
                // (photoimage0, photoimage1, ...). The index restarts at zero with a new instance,
                // so earlier files can be overwritten.
                String fileName = "photoimage" + tmpPhotoIndex;
                tmpPhotoIndex++;
                // The URI is kept in a field because the camera writes to this file, and
                // onActivityResult reads the path back from imageUri instead of from the result
                // intent.
                imageUri = Uri.fromFile(new File(FileUtils.getSavePath(this,
                        "/BeiQi/download/"), fileName));
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                startActivityForResult(openCameraIntent, PHOTOHRAPH);
                dialog.cancel();
                break;
            case R.id.fanhui:
                super.onBackPressed();
                finish();
                break;
            case R.id.topic_publish_btn:
                sendRequest();
                break;
            case R.id.momtopic_accessory_layout:
                // Example: with three attachments, 3 > 2 and the dialog is not shown; with two it
                // opens.
                if (accessoryList.size() > MAX_IMG_ITEMS - 2) {
                    T.show(this, "亲，一次最多上传三张照片", 1);
                    return;
                }
                initImageDialog();
                break;
            default:
                break;
        }
    }


    /**
     * 添加附件时弹出的Dialog
     */
    private void initImageDialog() {
        // Bottom-aligned, full-width chooser; the buttons are locals that shadow the fields of the
        // same name, and their clicks go to onClick.
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.common_dialog);
        Button dialogButtonA = (Button) dialog
                .findViewById(R.id.dialog_cancel_button);
        Button dialogButtonB = (Button) dialog
                .findViewById(R.id.dialog_confirm_button);

        dialogButtonA.setOnClickListener(this);
        dialogButtonB.setOnClickListener(this);

        TextView dialogTitleTextView = (TextView) dialog
                .findViewById(R.id.dialog_title_textview);
        TextView dialogContentTextView = (TextView) dialog
                .findViewById(R.id.dialog_content_textview);
        dialogTitleTextView.setText("添加照片");
        dialogContentTextView.setText("请选择添加照片的方式...");
        dialogButtonA.setText("相 册");
        dialogButtonB.setText("拍 照");

        dialog.show();

        // Window attributes are changed after show(), once the dialog's window has been set up.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LocalToolUtils.getScreen(this)[0]; // 使dialog与屏幕同宽
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM); // 底部对齐
        window.setWindowAnimations(R.style.DialogAnimation); // 添加动画
    }


    LoadingDialog loadingDialog;

    /**
     * A new LoadingDialog is made on each call and held in loadingDialog so onPostExecute can
     * dismiss it.
     */
    private void showDialog() {
        loadingDialog = new LoadingDialog(this, null);
        loadingDialog.show();
    }

    private void sendRequest() {
        if (uriList.size() < 4) {
            // i ends at max(0, dataList.size() - 1), which skips the trailing placeholder.
            // Example: [a, b, "camera_default"] gives i = 2 and a two-image post; with four or
            // more real paths only the first three are sent.
            String[] fileUri = new String[dataList.size()];
            int i = 0;
            for (i = 0; i < dataList.size() - 1; i++) {
                fileUri[i] = dataList.get(i);
            }
            // The title check runs after the path copy but before any task is started, so an empty
            // title sends nothing.
            if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                Toast.makeText(MengBaoTopicActivity.this, "文章标题不能为空", Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            try {
                if (i == 0) {
                    // Lets doInBackground post even though the no-argument task has no file path
                    // and so never sets isUploading.
                    isWithOutImg = true;
                    new HttpMultipartPost().execute();
                } else if (i == 1) {
                    new HttpMultipartPost(fileUri[0]).execute();
                } else if (i == 2) {
                    new HttpMultipartPost(fileUri[0], fileUri[1]).execute();
                } else {
                    new HttpMultipartPost(fileUri[0], fileUri[1], fileUri[2])
                            .execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(MengBaoTopicActivity.this, "亲，请上传三张以内图片", Toast.LENGTH_SHORT).show();

        }
    }


    private final int PHOTOHRAPH = 1003;
    Uri imageUri = null;
    int tmpPhotoIndex = 0;

    /**
     * 显示文件选择器
     */
    private void showFileChooser() {
        // 显示选择
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(intent, 502);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MengBaoTopicActivity.this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }

    //打开自定义相册进行多选
    private void showMutiFileChooser() {
        // Opens the in-app multi-select album screen and closes this one at the same time.
        Intent intent = new Intent(MengBaoTopicActivity.this, AlbumActivity.class);
        try {
            startActivity(intent);
            finish();
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(MengBaoTopicActivity.this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker result: the file path is read from the MediaStore DATA column. The cursor is
        // assumed to hold at least one row.
        if (resultCode == RESULT_OK && requestCode == 502) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();
            // uriList gets the FileUtils-resolved path and accessoryList gets the cursor path; the
            // grid is not changed for picker results.
            String fileUri = FileUtils.getPath(this, selectedImage);
            uriList.add(fileUri);
            accessoryList.add(picturePath);
            accessoryListAdapter.notifyDataSetChanged();


        } else if (resultCode == RESULT_OK && requestCode == PHOTOHRAPH) {
            String realURI = imageUri.getPath();
            uriList.add(realURI);
            accessoryList.add(realURI);
            accessoryListAdapter.notifyDataSetChanged();
            // The new photo goes in just before the placeholder; if there is none, one is appended
            // first. Example: [a, "camera_default"] becomes [a, p, "camera_default"].
            int pos = dataList.indexOf("camera_default");
            if (pos < 0) {
                dataList.add("camera_default");
                pos = dataList.size() - 1;
            }
            dataList.add(pos, realURI);
            gridImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示附件上传进度的Dialog
     */
    public void initUpdateDialog() {
        // Progress dialog that cannot be closed by touching outside; its cancel and "back" buttons
        // are handled in onClick.
        dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.update_layout);
        dialog.setCanceledOnTouchOutside(false);

        dialogButtonA = (Button) dialog.findViewById(R.id.update_cancel);
        dialogButtonB = (Button) dialog.findViewById(R.id.update_onback_download);

        dialogTitleTextView = (TextView) dialog
                .findViewById(R.id.update_layout_title_textview);
        updateCurrentProgress = (TextView) dialog
                .findViewById(R.id.update_current_progress_textview);
        titleProgressbar = (ProgressBar) dialog
                .findViewById(R.id.update_progressbar);

        dialogTitleTextView.setText("正在上传附件...");
        titleProgressbar.setProgress(0);

        dialogButtonA.setOnClickListener(this);
        dialogButtonB.setOnClickListener(this);

        dialog.show();

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = LocalToolUtils.getScreen(this)[0]; // 使dialog与屏幕同宽
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM); // 底部对齐
        window.setWindowAnimations(R.style.DialogAnimation); // 添加动画
    }

    /**
     * 判断文件地址非空且网络可用
     *
     * @param FileUri 文件地址
     */
    private boolean isReadyToUpload(String FileUri) {
        // An empty path returns false with no message; a non-empty path with no network shows a
        // toast and returns false.
        if (!TextUtils.isEmpty(FileUri)) {
            if (NetworkUtils.isNetworkConnected(getApplicationContext())) {

                return true;
            } else {
                Toast.makeText(MengBaoTopicActivity.this, "网络当前网络不可用，请检查网络设置",
                        Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }

    /**
     * 拼接服务器地址与接口页面
     */
    public static String uploadShyonImageUrl(String url, String aspPage) {
        // Plain concatenation with no separator added: "abc" and "def" give "abcdef".
        return url + aspPage;
    }

    /**
     * 使用HttpClient的方法进行提交，包括新增上传表单数据，和上传文件，而图片路径由用户的照片地址提供，获得绝对路径后进行上传
     */
    private class HttpMultipartPost extends
            AsyncTask<HttpResponse, Integer, String> {

        /**
         * 上传的文件地址
         */
        private String FileUri;

        /**
         * 上传文件总字节数
         */
        private long totalSize;

        private String FileUri1;
        private String FileUri2;

        private HttpPost httpPost;

        private HttpClient httpClient;
        private HttpContext httpContext;

        private HttpMultipartPost(String FileUri) {
            this.FileUri = FileUri;
        }

        private HttpMultipartPost(String FileUri, String FileUri1) {
            this.FileUri = FileUri;
            this.FileUri1 = FileUri1;
        }

        private HttpMultipartPost(String FileUri, String FileUri1,
                                  String FileUri2) {
            this.FileUri = FileUri;
            this.FileUri1 = FileUri1;
            this.FileUri2 = FileUri2;
        }

        /**
         * Used when there are no images; the post is then sent only because sendRequest set
         * isWithOutImg.
         */
        private HttpMultipartPost() {

        }

        @Override
        protected void onPreExecute() {
            // Clears any earlier cancel request before a new upload starts.
            toShutDown = false;
            showDialog();

            // 隐藏输入法
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            if (isReadyToUpload(FileUri)) {
                isUploading = true;
            } else {
                isUploading = false;
            }
        }

        @Override
        protected String doInBackground(final HttpResponse... params) {
            String serverResponse = null;
            // If there is no network, or the first path is empty while isWithOutImg is false,
            // nothing is sent and serverResponse stays null.
            if (isUploading || isWithOutImg) {
                httpClient = new DefaultHttpClient();
                httpContext = new BasicHttpContext();
                // 提交用户名、标题、正文
                httpPost = new HttpPost(
                        "http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/publishMomArticle");
                try {
                    CustomMultiPartEntity multipartContent = new CustomMultiPartEntity(
                            new CustomMultiPartEntity.ProgressListener() {
                                @Override
                                public void transferred(long num) {
                                    // Example: 30000 of 60000 bytes sent gives 50. The clamp
                                    // handles counts above totalSize, which happens when the
                                    // transferred bytes, text parts included, exceed the summed
                                    // original image sizes.
                                    int tempProgress = (int) ((num / (float) totalSize) * 100);
                                    if (tempProgress > 100) {
                                        tempProgress = 100;
                                    }
                                    publishProgress(tempProgress);
                                }
                            });

                    multipartContent.addPart("username", new StringBody(
                            userName, Charset.forName(HTTP.UTF_8)));

                    multipartContent.addPart("title", new StringBody(titleEdit
                            .getText().toString(), Charset.forName(HTTP.UTF_8)));

                    multipartContent.addPart("content", new StringBody(
                            contentEdit.getText().toString(), Charset
                            .forName(HTTP.UTF_8)));

                    // Sent as the constant "1" on every post from this screen.
                    multipartContent.addPart("type", new StringBody("1",
                            Charset.forName(HTTP.UTF_8)));
                    if (!TextUtils.isEmpty(FileUri)) {
                        // Images under 50000 bytes (as reported by FileUtils.getFileSize) are sent
                        // as they are; larger ones are first written in shrunk form to a temp
                        // file.
                        if (FileUtils.getFileSize(FileUri) < 50000) {
                            File sourceFile = new File(FileUri);
                            multipartContent.addPart("img1", new FileBody(
                                    sourceFile));
                        } else {
                            File tempFile = null;
                            try {
                                // Each image slot has its own temp name (tmpfile, tmpfile1,
                                // tmpfile2), so the three compressed copies do not overwrite one
                                // another.
                                tempFile = new File(tempPath + "tmpfile.jpg");
                                if (!tempFile.exists()) {
                                    tempFile.createNewFile();
                                }
                                BitmapCompress.getSmallBitmap(FileUri,
                                        tempFile);
                                multipartContent.addPart("img1", new FileBody(
                                        tempFile));
                            } catch (Exception e) {
                                LogUtils.print(0, "创建失败");
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(FileUri1)) {
                        if (FileUtils.getFileSize(FileUri1) < 50000) {
                            File sourceFile1 = new File(FileUri1);
                            multipartContent.addPart("img2", new FileBody(
                                    sourceFile1));
                        } else {
                            File tempFile1 = null;
                            try {
                                tempFile1 = new File(tempPath + "tmpfile1.jpg");
                                if (!tempFile1.exists()) {
                                    tempFile1.createNewFile();
                                }
                                BitmapCompress.getSmallBitmap(FileUri1,
                                        tempFile1);
                                multipartContent.addPart("img2", new FileBody(
                                        tempFile1));
                            } catch (Exception e) {
                                LogUtils.print(0, "创建失败");
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(FileUri2)) {
                        if (FileUtils.getFileSize(FileUri2) < 50000) {
                            File sourceFile2 = new File(FileUri2);
                            multipartContent.addPart("img3", new FileBody(
                                    sourceFile2));
                        } else {
                            File tempFile2 = null;
                            try {
                                tempFile2 = new File(tempPath + "tmpfile2.jpg");
                                if (!tempFile2.exists()) {
                                    tempFile2.createNewFile();
                                }
                                BitmapCompress.getSmallBitmap(FileUri2,
                                        tempFile2);
                                multipartContent.addPart("img3", new FileBody(
                                        tempFile2));
                            } catch (Exception e) {
                                LogUtils.print(0, "创建失败");
                            }
                        }
                    }
                    // 计算总字节数，图片总字节数
                    totalSize = FileUtils.getFileSize(FileUri)
                            + FileUtils.getFileSize(FileUri1)
                            + FileUtils.getFileSize(FileUri2);
                    LogUtils.print(0, "附件总大小为" + totalSize + "B");
                    httpPost.setEntity(multipartContent);
                    HttpResponse httpResponse = httpClient.execute(httpPost,
                            httpContext);
                    serverResponse = EntityUtils
                            .toString(httpResponse.getEntity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return serverResponse;

        }

        @Override
        protected void onPostExecute(String serverResponse) {
            // Runs on the main thread, so the UI and the loading dialog can be updated here.
            isUploading = false;
            LogUtils.print(0, serverResponse);
            // HttpClientUtil.isExceptionGoingOn decides whether the response counts as failed; in
            // both branches the loading dialog is dismissed.
            if (!HttpClientUtil.isExceptionGoingOn(serverResponse)) {
                loadingDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(serverResponse);
                    if (jsonObject != null) {
                        // Status "0" shows the server's info message and keeps the screen open so
                        // the user can try again.
                        if (jsonObject.getString("status").equals("0")) {
                            T.show(MengBaoTopicActivity.this,
                                    jsonObject.getString("info"),
                                    Toast.LENGTH_SHORT);
                            return;
                        } else {
                            LogUtils.print(0, jsonObject.getString("info"));
                            String fileDataArray = jsonObject
                                    .getString("info");
                            Toast.makeText(MengBaoTopicActivity.this,
                                    fileDataArray, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // Deletes the compressed copy of the first image, then reports result code 200
                    // to the caller and closes.
                    FileUtils.deleteFile(tempPath + "tmpfile.jpg");
                    Intent it = new Intent();
                    setResult(200, it);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                loadingDialog.dismiss();
                Toast.makeText(MengBaoTopicActivity.this, "文件上传失败",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
