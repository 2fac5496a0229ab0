/*
 * Lets the user compose a post with a title, body text and up to three images, then sends it to
 * the server as a multipart POST. uriList holds the chosen image paths. dataList is the grid's
 * copy of uriList, with a "camera_default" placeholder appended while there is room. Each child
 * screen (album, camera, delete) is started for a result after dataList is cleared, and
 * onActivityResult updates uriList and calls init() to rebuild the grid. Publishing goes through
 * sendRequest, which passes zero to three paths to HttpMultipartPost. That task shows a loading
 * dialog, uploads, reports the server's JSON message and closes the activity with result 300.
 */
package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.db.sqlite.Selector;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.extra.multiplechoice.AlbumActivity;
import com.dalrevex.beiqi.activities.extra.multiplechoice.ImageDelActivity;
import com.dalrevex.beiqi.adapter.multiplechoice.GridImageAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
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

/**妈妈说--发表文章界面
 * 
 *
 */
public class MotherNewTopicActivity extends BaseActivity implements View.OnClickListener{
	private View rootView;
	private TextView publishBtn;
	private GridView gridView;  
	private EditText titleEdit,contentEdit;
	private ListView xListView;
	private RelativeLayout accessoryLayout;
	private ArrayList<String> dataList;
	private GridImageAdapter gridImageAdapter;
	private Dialog dialog=null;
	private Button dialogButtonA;
	private Button dialogButtonB;
	private TextView dialogTitleTextView;
	private TextView updateCurrentProgress;
	private ProgressBar titleProgressbar;
	private String tempPath;
	private String userName;
	/**
	 * Source of truth for the selected image paths; dataList is rebuilt from it by init() after
	 * every child screen returns.
	 */
	private List<String> uriList = null;  
    /**
     * Set in onPreExecute when the first image path is non-empty and the network is up;
     * doInBackground only posts when this or isWithOutImg is true.
     */
    private boolean isUploading = false;
    /**
     * Set by sendRequest when no image is attached, so doInBackground still posts the text-only
     * article.
     */
    private boolean isWithOutImg = false;
    private boolean toShutDown = false;
    private BeiqiUsers userData=null;
  /**
   * Grid capacity including the placeholder cell, so at most three real images leave room for the
   * add cell.
   */
  private final int MAX_IMG_ITEMS=4;
  LoadingDialog loadingDialog;
	@Override
	public void initView() {
	    // The layout is inflated into rootView first so the following lookups can search it before
	    // the remaining views are looked up on the activity.
	    rootView = getLayoutInflater().inflate(R.layout.activity_momtopic_pub, null);
	    setContentView(rootView);
	    titleEdit=(EditText)rootView.findViewById(R.id.momtopic_title_edit);
	    contentEdit=(EditText)rootView.findViewById(R.id.momtopic_content_edit);
	    xListView=(ListView)rootView.findViewById(R.id.momtopic_accessory_listview);
	    publishBtn=(TextView)rootView.findViewById(R.id.topic_publish_btn);
	    accessoryLayout=(RelativeLayout)rootView.findViewById(R.id.momtopic_accessory_layout);
	    gridView = (GridView) findViewById(R.id.gridview_image);
	    initData();
	    findViewById(R.id.fanhui).setOnClickListener(this);
	}
	 /**
	  * Prepares the download folder used for camera shots and compressed copies, and resolves the
	  * display name sent as "username".
	  */
	 private void initData() {      
	        tempPath = FileUtils.getSavePath(getApplicationContext(),"/BeiQi/download/");
	        FileUtils.makeDirs(tempPath);
	     try {
				// Finds the stored user whose user_id matches the "user" preference; with no match
				// the fixed guest name is used, and if the lookup throws, userName is left unset.
				userData = (BeiqiUsers) dbUtils.findFirst(Selector.from(BeiqiUsers.class).where("user_id","=",getPreferenceString("user")));
				if(userData!=null) userName=userData.getUser_name();
				else userName="游客";
			} catch (Exception e1) {
			}
	        FileUtils.makeDirs(FileUtils.getSavePath(getApplication(), "/BeiQi/imageCache/"));    
	        dataList = new ArrayList<String>();
	        uriList=new ArrayList<String>();
	        gridImageAdapter = new GridImageAdapter(this, dataList,aq);
	        gridView.setAdapter(gridImageAdapter);  
	        init();
	    }
	 /**
	  * Appends uriList's paths to dataList and adds the placeholder when fewer than four entries
	  * result. For example, two paths give three cells with the placeholder last, while four paths
	  * give no placeholder. dataList is not cleared here, so callers clear it before starting a
	  * child screen. If uriList is empty nothing is added and the grid stays empty.
	  */
	 private void init() {          
	        if(uriList.size()!=0){
	            for (int i = 0; i < uriList.size(); i++) {      
	           
	                String string =uriList.get(i);
	                dataList.add(string);
	            }      
	            if (dataList.size()<MAX_IMG_ITEMS)
	                dataList.add("camera_default");      
	            gridImageAdapter.notifyDataSetChanged();      
	        }
	    }  
	 private void initListener() {      
	        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {      
	            @Override      
	            public void onItemClick(AdapterView<?> parent, View view, int position,      
	                    long id) {      
	                // Only the trailing placeholder cell opens the add-photo dialog; tapping any
	                // real image opens the delete/preview screen.
	                if (dataList.get(position).toString().contains(      
	                        "default")      
	                        && position == (dataList.size() - 1)) {       
	                    initImageDialog();
	                } else {      
	                    Intent intent = new Intent(MotherNewTopicActivity.this,      
	                            ImageDelActivity.class);      
	                    // The position is returned by ImageDelActivity and used as an index into
	                    // uriList, which matches because dataList lists uriList in order with the
	                    // placeholder last.
	                    intent.putExtra("position", position);    
	           
	                    intent.putExtra("path", dataList.get(position));      
	                    startActivityForResult(intent, 1004);      
	                    // Cleared so that init() in onActivityResult can rebuild the grid without
	                    // duplicating entries.
	                    dataList.clear();      
	                    gridView.setAdapter(gridImageAdapter);      
	                }      
	            }      
	        });      
	    } 
	@Override
	public void setListener() {
		accessoryLayout.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
		initListener(); 
	}
	
	@Override
	public void onClick(View v) {
		// The album and camera cases come from the dialog built by initImageDialog, where the
		// cancel button is labelled album and the confirm button camera; the update_ cases come
		// from initUpdateDialog.
		switch(v.getId()){
		//上传附加图片的取消和下载
		case R.id.update_cancel:
    		// Raises a flag that onPreExecute resets to false for each new upload.
    		toShutDown=true;
    		dialog.cancel();
    		break;
		case R.id.update_onback_download:
			dialog.cancel();
			finish();
			break;
		//上传附件的onclick处理
		case R.id.dialog_cancel_button:
			LogUtils.print(0, "从相册获取");
			showMutiFileChooser();
		    dialog.cancel();
			break;
			
		 //拍照     
        case R.id.dialog_confirm_button:    
       	 LogUtils.print(0, "拍照");
       	 Intent openCameraIntent = new Intent(      
                    MediaStore.ACTION_IMAGE_CAPTURE);      
            // The counter makes each capture in this session write to its own file in the download
            // folder.
            String fileName = "photoimage" + tmpPhotoIndex;      			      	     	
            tmpPhotoIndex = tmpPhotoIndex + 1; 
			// Kept in a field because the camera result intent is not read; onActivityResult takes
			// the saved path from imageUri instead.
			imageUri =Uri.fromFile(new File(FileUtils.getSavePath(this,      
                    "/BeiQi/download/"), fileName));        
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);     
            startActivityForResult(openCameraIntent,1003);      
            dataList.clear();      
            gridView.setAdapter(gridImageAdapter);   
            dialog.cancel();
            break;
			//返回键
        case R.id.fanhui:
        	super.onBackPressed();
        	finish();
        	break;
        	//发表
        case R.id.topic_publish_btn:
        	sendRequest();
        	break;
        //附件点击事件
        case R.id.momtopic_accessory_layout:
        	initImageDialog();
			break;
		}
	}
    /**
     * Builds a bottom-aligned, screen-wide dialog offering album or camera; both buttons route
     * back to onClick.
     */
    private void initImageDialog(){
    	dialog = new Dialog(this, R.style.CustomDialog);
		dialog.setContentView(R.layout.common_dialog);
		Button dialogCancelButton=(Button)dialog.findViewById(R.id.dialog_cancel_button);
		Button dialogConfirmButton=(Button)dialog.findViewById(R.id.dialog_confirm_button);
		dialogCancelButton.setOnClickListener(this);
		dialogConfirmButton.setOnClickListener(this);
		TextView dialogTitleTextView=(TextView)dialog.findViewById(R.id.dialog_title_textview);
		TextView dialogContentTextView=(TextView)dialog.findViewById(R.id.dialog_content_textview);
		dialogTitleTextView.setText("添加照片");
		dialogContentTextView.setText("请选择添加照片的方式...");
		dialogCancelButton.setText("相 册");
		dialogConfirmButton.setText("拍 照");
	 	dialog.show();
	 	Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width =LocalToolUtils.getScreen(this)[0];
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimation);
    }    
    private void showDialog(){	
		loadingDialog = new LoadingDialog(this, null);
		loadingDialog.show();
	}
    /**
     * Posting is refused once uriList holds four or more paths.
     */
    private void sendRequest(){
    	
    	if(uriList.size()<MAX_IMG_ITEMS){
    	String[]  FileUri=new String[dataList.size()];
    	int i;
    	// Copies every entry but the last, which is assumed to be the placeholder, so i ends as
    	// the number of real images. For example, dataList of three images plus placeholder gives
    	// i = 3. An empty dataList leaves i at 0.
    	for(i=0;i<dataList.size()-1;i++){
    		FileUri[i]=dataList.get(i);
    	}
    	if(TextUtils.isEmpty(titleEdit.getText().toString())){
        	Toast.makeText(this, "文章标题不能为空", Toast.LENGTH_SHORT).show();
        	return;
        }
    	try{
    	// The image count picks the constructor, so HttpMultipartPost receives exactly that many
    	// paths.
    	if(i==0){
    		isWithOutImg=true;
    	new HttpMultipartPost().execute();
    	}
    	else if(i==1){
    	   	new HttpMultipartPost(FileUri[0]).execute();
    	}
    	else if(i==2){
    		 new HttpMultipartPost(FileUri[0],FileUri[1]).execute();
    	}
    	else {
    	  new HttpMultipartPost(FileUri[0],FileUri[1],FileUri[2]).execute();
    	}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }else{Toast.makeText(this, "亲，请上传三张以内图片", Toast.LENGTH_SHORT).show();}
    }
    /**
     * 打开获取文件的窗口，实现获得文件地址;
     */
    private void showMutiFileChooser(){
    	// Hands AlbumActivity the current paths without the placeholder so it can show them as
    	// already chosen.
    	Intent intent = new Intent(this, AlbumActivity.class);      
		Bundle bundle=new Bundle();
	    bundle.putStringArrayList("dataList", getIntentArrayList(dataList));  
	    intent.putExtras(bundle);  
        startActivityForResult(intent, 502);      
        dataList.clear(); 
        //注意这个dataList在onactivityresult中要重新挪回去！
        gridView.setAdapter(gridImageAdapter); 
	}
    int tmpPhotoIndex=0;
    Uri imageUri=null;
    /**
     * 这个方法是activity通过startActivityForResult处理结果后回调的方法。
     * 整个逻辑流程为：
     * 选择图片：点击图标--showMutiFileChooser()->AlbumActivity
     * ->onActivityResult(list1)/拍照：点击图标--onactivityresult
     * ->删除浏览：统一返回到list
     * 然后将list赋给uriList，init()，上传图片时，取dataList中除最后一项以外的
     * 路径赋给上传图片的uri就行了。
     */
    @Override      
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {      
        super.onActivityResult(requestCode, resultCode, data);      
        // For the album (502), a returned list replaces uriList entirely; on cancel, init()
        // restores the grid from the unchanged uriList.
        if (resultCode == RESULT_OK && requestCode == 502) {
        	 if(data.getExtras().getStringArrayList("dataList")!=null)
        	 {
        		uriList = data.getExtras().getStringArrayList("dataList");
        		 init();
        	 	}
        	 else gridImageAdapter.notifyDataSetChanged();
        	}
        else if(resultCode==RESULT_CANCELED&&requestCode == 502){
        	init();
        }else if(resultCode==RESULT_OK&&requestCode==1003){
        	// The photo path comes from the URI chosen before launching the camera.
        	String realURI=imageUri.getPath();
        	for(int i=0;i<uriList.size();i++){
	 			if(uriList.get(i).contains("default")){
	 				uriList.remove(dataList.size()-1);
	 			}
	 		}
        	// The new photo goes to the end of uriList, so it shows as the last real image before
        	// the placeholder.
        	uriList.add(realURI);
        	init();
        }else if(resultCode==RESULT_CANCELED&&requestCode==1003){
        	init();
        }else if(resultCode==RESULT_OK&&requestCode==1004){
        	// Defaults to -1 when the delete screen returns no position.
        	int position = data.getIntExtra("position", -1);
        	uriList.remove(position);
        	init();
        }else if(resultCode==RESULT_CANCELED&&requestCode==1004){
        	init();
        }
    }
    /**
     * Builds a non-dismissable bottom dialog with a zeroed progress bar; its buttons map to the
     * update_cancel and update_onback_download cases in onClick.
     */
    public void initUpdateDialog(){
    	dialog=new Dialog(this,R.style.CustomDialog);
		dialog.setContentView(R.layout.update_layout);
		dialog. setCanceledOnTouchOutside(false);
		dialogButtonA=(Button)dialog.findViewById(R.id.update_cancel);
		dialogButtonB=(Button)dialog.findViewById(R.id.update_onback_download);
		dialogTitleTextView=(TextView)dialog.findViewById(R.id.update_layout_title_textview);
		updateCurrentProgress=(TextView)dialog.findViewById(R.id.update_current_progress_textview);
		titleProgressbar=(ProgressBar)dialog.findViewById(R.id.update_progressbar);
		dialogTitleTextView.setText("正在上传附件...");
		titleProgressbar.setProgress(0);
		dialogButtonA.setOnClickListener(this);
		dialogButtonB.setOnClickListener(this);
	 	dialog.show();
	 	Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width =LocalToolUtils.getScreen(this)[0];
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogAnimation);
    }
    /**
     * Returns true only for a non-empty path with a connected network. An empty path returns false
     * silently, and a path while offline shows a toast first.
     */
    private boolean isReadyToUpload(String FileUri) {
    	if(!TextUtils.isEmpty(FileUri))
        {    		
            if (NetworkUtils.isNetworkConnected(getApplicationContext())){
                return true;
            }else{
            	Toast.makeText(this, "网络当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        return false;
    }
    public static String uploadShyonImageUrl(String url,String aspPage)
	   {
		        return url+aspPage;
	    }
    /**
     * Drops every entry containing "default", so ["a.jpg","camera_default"] becomes ["a.jpg"].
     */
    private ArrayList<String> getIntentArrayList(ArrayList<String> dataList){
    	ArrayList<String> tDataList=new ArrayList<String>();
    	for(String i:dataList){
    		if(!i.contains("default"))
    			tDataList.add(i);
    	}
    	return tDataList;
    }
    /**
     * Background upload that runs onPreExecute, then doInBackground, then onPostExecute; each
     * constructor fills zero to three of the path fields, and unset fields stay null and are
     * skipped.
     */
    private class HttpMultipartPost extends AsyncTask<HttpResponse, Integer, String>{
    	/**
		 * http的Multipart请求，当ＮＵＭ小于4的时候有效
		 */
        private HttpClient httpClient;
    	private HttpContext httpContext;
        private HttpPost httpPost;
        private String FileUri,FileUri1,FileUri2;
        private long totalSize;
        /**
    	 * 以下为constructor之间的构造，当上传图片张数为0，1，2，3的时候使用不同的构造函数
    	 */
        private  HttpMultipartPost() {
        }
        private HttpMultipartPost(String FileUri) {  
            this.FileUri = FileUri; 
        }
        private HttpMultipartPost(String FileUri,String FileUri1) {  
            this.FileUri = FileUri;  
            this.FileUri1=FileUri1;
        }
        private HttpMultipartPost(String FileUri,String FileUri1,String FileUri2) {  
            this.FileUri = FileUri;  
            this.FileUri1=FileUri1;
            this.FileUri2=FileUri2;
        }
        @Override  
        protected void onPreExecute() {  
            // Shows the loading dialog and hides the keyboard before the upload starts.
            // getCurrentFocus() must return a focused view for the keyboard call to work.
            toShutDown=false;
            showDialog();
            //收起键盘
            InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
	        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);  
            // Only the first path is checked, so the network test and isUploading depend on at
            // least one image being attached.
            if (isReadyToUpload(FileUri)) { 
                isUploading = true;  
            } else {  
                isUploading = false;  
            }  
        }  
		@Override
		protected String doInBackground(HttpResponse... params) {
            String serverResponse = null;  
            // When neither flag is set nothing is sent and null is returned, which onPostExecute
            // then handles.
            if (isUploading||isWithOutImg) {  
                httpClient=new DefaultHttpClient();
                httpContext=new BasicHttpContext();
                httpPost = new HttpPost("http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/publishMomArticle");
                try {  
                    // The percentage is transferred bytes over totalSize, capped at 100. For
                    // example, 50000 of 200000 bytes gives 25.
                    CustomMultiPartEntity multipart = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							 // 进度条  
							int tempProgress=(int) ((num / (float) totalSize) * 100);
				            if(tempProgress>100)tempProgress=100;
							publishProgress((int)tempProgress); 
						}
					});  

                    multipart.addPart("username", new StringBody(userName,Charset.forName(HTTP.UTF_8)));
                    multipart.addPart("title", new StringBody(titleEdit.getText().toString(),Charset.forName(HTTP.UTF_8)));
                    multipart.addPart("content", new StringBody(contentEdit.getText().toString(),Charset.forName(HTTP.UTF_8)));
                    // The fixed value "0" is sent as the article type.
                    multipart.addPart("type", new StringBody("0",Charset.forName(HTTP.UTF_8)));
                    //小于50000字节的图片直接上传，否则先压缩到临时文件
                    if(!TextUtils.isEmpty(FileUri)){
                    	// Files under 50000 bytes are attached as they are; larger ones are
                    	// compressed into a fixed temporary file per slot (tmpfile.jpg,
                    	// tmpfile1.jpg, tmpfile2.jpg). If compression fails, that image part is
                    	// left out and the post continues.
                    	if(FileUtils.getFileSize(FileUri)<50000L){
                    		File sourceFile = new File(FileUri);  
                            multipart.addPart("img1", new FileBody(sourceFile));  
                            }
                    	else{
                    		try{
                            	File file=new File(tempPath+"tmpfile.jpg");
            	            	if(!file.exists())
            	            		file.createNewFile();             	 
            	            	BitmapCompress.getSmallBitmap(FileUri, file);
            	            	multipart.addPart("img1", new FileBody(file)); 
                            	}catch(Exception e){LogUtils.print(0, "创建失败");}
                    	}
                    }
                    if(!TextUtils.isEmpty(FileUri1)){
                    	if(FileUtils.getFileSize(FileUri1)<50000L){
                    		File sourceFile = new File(FileUri1);  
                            multipart.addPart("img2", new FileBody(sourceFile));    
                    	}
                    	else{
                    		try{
                            	File file=new File(tempPath+"tmpfile1.jpg");
            	            	if(!file.exists())
            	            		file.createNewFile();             	 
            	            	BitmapCompress.getSmallBitmap(FileUri1, file);
            	            	multipart.addPart("img2", new FileBody(file)); 
                            	}catch(Exception e){LogUtils.print(0, "创建失败");}
                    	}
                           
                    }
                    if(!TextUtils.isEmpty(FileUri2)){
                    	if(FileUtils.getFileSize(FileUri2)<50000L){
                    		File sourceFile = new File(FileUri2);  
                            multipart.addPart("img3", new FileBody(sourceFile));    
                    	}
                    	else{
                    		try{
                            	File file=new File(tempPath+"tmpfile2.jpg");
            	            	if(!file.exists())
            	            		file.createNewFile();             	 
            	            	BitmapCompress.getSmallBitmap(FileUri2, file);
            	            	multipart.addPart("img3", new FileBody(file)); 
                            	}catch(Exception e){LogUtils.print(0, "创建失败");}
                    	}
                           
                    }
  
                    // The sum uses the original file sizes, not the compressed copies. It is set
                    // before execute so the progress callback divides by a non-zero total once
                    // bytes flow.
                    totalSize = FileUtils.getFileSize(FileUri)+FileUtils.getFileSize(FileUri1)+FileUtils.getFileSize(FileUri2);
                    LogUtils.print(0, "附件总大小为"+totalSize+"B");
                    httpPost.setEntity(multipart);  
                    HttpResponse httpResponse = httpClient.execute(httpPost,httpContext);
                    // Any exception during building or sending is printed, and serverResponse
                    // stays null.
                    serverResponse = EntityUtils.toString(httpResponse.getEntity());  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
            return serverResponse;  
		}		
        @Override  
        protected void onPostExecute(String serverResponse) {  
            	// Cleared so the next task starts from onPreExecute's own decision.
            	isUploading=false;
            	LogUtils.print(0, serverResponse);
            	// When HttpClientUtil's check rejects the response, the loading dialog is
            	// dismissed and a failure toast is shown instead of parsing.
            	if(!HttpClientUtil.isExceptionGoingOn(serverResponse)){
            		//解析json文件
            		loadingDialog.dismiss();
            		JSONObject json;
    				try {
    					json = new JSONObject(serverResponse);
    					if(json!=null){
    						// A status of "0" shows the server's info text through T; any other
    						// status logs it and shows it in a toast.
    						if(json.getString("status").equals("0")){
    							T.show(MotherNewTopicActivity.this, json.getString("info"), 0);
    						}else{
    							LogUtils.print(0, json.getString("info"));
    							String fileDataArray=json.getString("info");
    							Toast.makeText(MotherNewTopicActivity.this, fileDataArray, 0).show();
    						}
    					}
    					    // Whatever the status, the first compressed temporary file is deleted
    					    // and the activity closes with result 300. A JSON parse error skips
    					    // all of this and leaves the screen open.
    					    FileUtils.deleteFile(tempPath+"tmpfile.jpg");
    					    Intent it=new Intent();
    					    MotherNewTopicActivity.this.setResult(300,it);
    					    MotherNewTopicActivity.this.finish();
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
            	}else{
            		loadingDialog.dismiss();
            		Toast.makeText(MotherNewTopicActivity.this, "文件上传失败", 0).show();
            	} 
        }  
      
    }

    
}
