/*
 * Shows a topic list through MengBaoHomeAdapter and lets the user search it, open a timeline, or
 * start a new topic from a camera shot or the photo picker. initView finds the views, then
 * initData builds the adapter over memgbaoTotalList, asks it for all topics and looks up the
 * current user in the local database by the stored "user" id. The first flag records whether the
 * search bar is open, and both back paths use it to close the search and reload all topics before
 * leaving the screen. Actions that need a user send a missing user to a validation or login
 * screen, and results from the camera and from adapter-started activities return through
 * onActivityResult.
 */
package com.dalrevex.beiqi.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.MengBaoHomeAdapter;
import com.dalrevex.beiqi.adapter.TimeLineAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.ImageItem;
import com.dalrevex.beiqi.bean.PreClassBean;
import com.dalrevex.beiqi.service.TimeLineDataPase;
import com.dalrevex.common.view.xlistview.XListView;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.view.ClearEditText;
import com.dalrevex.view.CommonDialog;
import com.renvavik.beiqiregister.ValidateActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 *萌宝
 */
public class MengBaoHomeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code for the camera intent started by takePhoto, matched in onActivityResult.
	 */
	private final int TAKE_PICTURE = 0x000000;
	private MengBaoHomeAdapter memgbaoDetailAdapter;// 主适配器
	private ArrayList<PreClassBean.PreClassMsgBean> memgbaoTotalList;

	private XListView xListView; // 萌宝主界面
	private ImageView publishBtn;// post新话题

	private ImageView search;
	private ImageView searchBtn;
	private ImageView cancelBtn;
	private LinearLayout radioGroup;
	private LinearLayout searchLayout;
    private ClearEditText filter_edit;

	private TextView rbNewPic;
    private TextView rbBaoBao;

	private CommonDialog dialog;

	private BeiqiUsers user;
	private Map<String, Object> catMap;

	/**
	 * ALLTYPE and MYTYPE select all topics or the user's own topics as the first argument of the
	 * adapter's initData.
	 */
	private final int ALLTYPE = 0x00;
	private final int MYTYPE = 0x01;

	
	private final int MENGBAOTYPE = 0x01;
	
	/**
	 * Set by takePhoto to the file the camera writes into, and read back when the TAKE_PICTURE
	 * result arrives.
	 */
	private String path;// 图片路径
	
	/**
	 * True while the search bar is shown; set by the search icon and cleared by cancel and by both
	 * back paths.
	 */
	private boolean first = false;

	private ListView listViewTimeLine;
	private List<PreClassBean.PreClassMsgBean> beans;
	
	private TimeLineDataPase dataPase;
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_mengbaohome);
		xListView = (XListView) findViewById(R.id.listView);
		publishBtn = (ImageView) findViewById(R.id.topic_publish_btn);
		listViewTimeLine=(ListView) findViewById(R.id.listViewTimeLine);

		rbNewPic = (TextView) findViewById(R.id.rbNewPic);
        rbBaoBao = (TextView) findViewById(R.id.rbBaoBao);
		search = (ImageView) findViewById(R.id.search);		
		cancelBtn = (ImageView) findViewById(R.id.cancelBtn);
		radioGroup = (LinearLayout) findViewById(R.id.radioGroup);		
		filter_edit = (ClearEditText) findViewById(R.id.filter_edit);		
		searchBtn = (ImageView) findViewById(R.id.searchBtn);
		searchLayout = (LinearLayout) findViewById(R.id.searchLayout);		
		
		dataPase=new TimeLineDataPase();
		View view =getLayoutInflater().inflate(R.layout.item_headview_timeline, null);
		// Added with isSelectable false, so the header row cannot be clicked or selected.
		listViewTimeLine.addHeaderView(view, null, false);
		
		initData();
		findViewById(R.id.fanhui).setOnClickListener(this);
		// 用户临时存储多图的itemImage
		savePreferenceString("pref_temp_images", "");
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		catMap = new HashMap<String, Object>();

		memgbaoTotalList = new ArrayList<PreClassBean.PreClassMsgBean>();
		memgbaoDetailAdapter = new MengBaoHomeAdapter(this, memgbaoTotalList,
				xListView, aq, mengBaoDetailResult);
		xListView.setAdapter(memgbaoDetailAdapter);

		memgbaoDetailAdapter.initData(ALLTYPE, MENGBAOTYPE);

		// A lookup failure is only logged and leaves user null, so publishing then goes to the
		// validation screen.
		try {
			user = dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(
					WhereBuilder.b("user_id", "=",getPreferenceString("user"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListener() {
		rbNewPic.setOnClickListener(this);
		rbBaoBao.setOnClickListener(this);
		publishBtn.setOnClickListener(this);
		search.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		filter_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// Non-empty text swaps the cancel icon for the search icon; clearing the field
				// swaps them back.
				if(arg0.length()>0){
					cancelBtn.setVisibility(View.GONE);
					searchBtn.setVisibility(View.VISIBLE);
				}else{
					cancelBtn.setVisibility(View.VISIBLE);
					searchBtn.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
	}

	@Override
	public void onBackPressed() {
		// While searching, back only closes the search bar and reloads all topics; otherwise it
		// empties and drops catMap and opens HomeActivity with menu 0.
		if(first){
			search.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.INVISIBLE);
			radioGroup.setVisibility(View.VISIBLE);			
			memgbaoDetailAdapter.initData(ALLTYPE, MENGBAOTYPE);
			first = false;
		}else{
			catMap.clear();
			catMap = null;
			Bundle bundle = new Bundle();
			bundle.putInt("menu", 0);
			gotoActivity(HomeActivity.class, true,bundle);
		}

	}



	/**
	 * 带有积分信息返回时，弹出积分提示对话框
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (dialog != null) {
			dialog.dismiss();
		}
		// The integral dialog appears only when the starting intent has an "integral" extra. The
		// shown value comes from the "mengbao_publish" preference, not from the extra. A dialog left
		// from an earlier resume is dismissed but still non-null, so it is never built again.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("integral") != null) {
			if (dialog == null) {

                // The adapter's loading dialog is hidden before the integral dialog is built and
                // shown.
                memgbaoDetailAdapter.getLoadingDialog().hide();
                String infoStr = getResources().getString(R.string.string_whatInteger);
                String integral= getPreferenceString("mengbao_publish");
                // string_whatInteger is used as a format pattern, and the stored integral value is
                // placed into it.
                infoStr = String.format(infoStr,integral);
                dialog = new CommonDialog(this, R.style.BottomViewTheme_Defalut, infoStr);
                dialog.show();
			}
		}
	}




	@Override
	public void onClick(View mView) {
		switch (mView.getId()) {
            case R.id.preclass_joinin_btn:
                // A known user's id goes into catMap; without one the login screen is opened, and
                // SignActivity is opened in both cases.
                if (user != null) {
                    catMap.put("user_id", user.getUser_id());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("activity", "MengBaoHomeActivity");
                    gotoActivity(BeiqiloginActivity.class, true, bundle);
                }
                gotoActivity(SignActivity.class, false);
                break;
            case R.id.fanhui:
                // Same steps as onBackPressed, except that catMap is kept when leaving for
                // HomeActivity.
                if(first){
                    search.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.INVISIBLE);
                    radioGroup.setVisibility(View.VISIBLE);
                    memgbaoDetailAdapter.initData(ALLTYPE, MENGBAOTYPE);
                    first = false;
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putInt("menu", 0);
                    gotoActivity(HomeActivity.class, true,bundle);
                }

                break;
            case R.id.search:
                // Opens the search bar and hides the tab row; the list keeps its current content
                // until a search runs.
                first = true;
                search.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                radioGroup.setVisibility(View.INVISIBLE);
                break;
            case R.id.topic_publish_btn://发新话题
                if (user == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("activity", "MengBaoHomeActivity");
                    gotoActivity(ValidateActivity.class, false, bundle);
                } else {
                    // The constructor shows the popup itself at the bottom of xListView, so the
                    // instance does not need to be kept.
                    new PopupWindows(MengBaoHomeActivity.this,
                            xListView);
                }
                break;
            case R.id.cancelBtn:
                first = false;
                search.setVisibility(View.VISIBLE);
                searchLayout.setVisibility(View.INVISIBLE);
                radioGroup.setVisibility(View.VISIBLE);
                memgbaoDetailAdapter.initData(ALLTYPE, MENGBAOTYPE);
                break;
            case R.id.searchBtn:
                // An empty keyword only shows a toast and sends no search.
                if (TextUtils.isEmpty(filter_edit.getText().toString())) {
                    T.show(this, "请输入关键字", Toast.LENGTH_LONG);
                } else {
                    memgbaoDetailAdapter.search(filter_edit.getText()
                            .toString());
                }
                break;
            case R.id.rbBaoBao:
                Map<String, String> map = new HashMap<String, String>();
                map.put("username", getPreferenceString("username"));
                map.put("type", "1");
                // An empty stored "user" preference sends the user to validation with this
                // activity's name; otherwise TimeLineActivity opens.
                if (getPreferenceString("user").equals(
                        "")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("activity", "MengBaoHomeActivity");
                    gotoActivity(ValidateActivity.class, false, bundle);
                } else {
                    gotoActivity(TimeLineActivity.class, true);
                }

                break;

            case R.id.alltopic_btn:
                memgbaoDetailAdapter.initData(ALLTYPE, MENGBAOTYPE);
                break;
            case R.id.mytopic_btn:
                memgbaoDetailAdapter.initData(MYTYPE, MENGBAOTYPE);
                break;

            default:
                break;
		}
	}



	/**
	 * Lets the adapter start activities for a result under request code 400, so their results come
	 * back to onActivityResult here.
	 */
	private MengBaoHomeAdapter.MengBaoDetailResult mengBaoDetailResult = new MengBaoHomeAdapter.MengBaoDetailResult() {
		@Override
		public void startActForResult(Intent intent) {
			startActivityForResult(intent, 400);
		}
	};



	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the dialog window does not stay attached to a
		// destroyed activity.
		if (dialog != null){
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// -1 is Activity.RESULT_OK; cancelled results are ignored for both request codes.
		if (resultCode == -1) {
			switch (requestCode) {
			case TAKE_PICTURE:
				ImageItem mItem = new ImageItem();
				// The photo is taken from the file path saved by takePhoto, because EXTRA_OUTPUT
				// made the camera write the image there.
				mItem.sourcePath = path;
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("activity", "MengBaoHomeActivity");
				bundle.putSerializable("item", mItem);
				intent.setClass(this, MengBaoNewTopicActivity.class);
				intent.putExtras(bundle);
				this.startActivity(intent);
				// This activity finishes once the photo has been handed to the new-topic screen.
				this.finish();
				break;
			case 400:
				// After an adapter-started screen returns OK, the list is emptied, the adapter
				// re-bound and all topics (type 0, the ALLTYPE value) fetched again.
				memgbaoTotalList.clear();				
				xListView.setAdapter(memgbaoDetailAdapter);				
				memgbaoDetailAdapter.initData(0, MENGBAOTYPE);				
				break;
			default:
				break;
			}
		}
	}

	/***
	 * 拍照
	 */
	public void takePhoto() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds plus ".jpg", inside a myimage folder
		// on external storage, so each shot gets its own name.
		File vFile = new File(Environment.getExternalStorageDirectory()
				+ "/myimage/", String.valueOf(System.currentTimeMillis())
				+ ".jpg");
		// When no file has that name, the folder is created; an existing file with that name is
		// deleted first.
		if (!vFile.exists()) {
			File vDirPath = vFile.getParentFile();
			vDirPath.mkdirs();
		} else {
			if (vFile.exists()) {
				vFile.delete();
			}
		}
		path = vFile.getPath();
		Uri cameraUri = Uri.fromFile(vFile);
		// EXTRA_OUTPUT makes the camera write the full image to this file rather than return it in
		// the result intent.
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	/*** 自定义popupWindow,继承PopupWindow */
	public class PopupWindows extends PopupWindow {

		// 定义popupWindow自定义样式的布局属性
		public PopupWindows(Context mContext, View parent) {
			// Builds a full-screen, focusable popup from item_popupwindows and animates the whole
			// view and the ll_popup panel in.
			View view = View.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));
			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.FILL_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// The popup is shown here, inside the constructor, before the button listeners below
			// are attached.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Button bt1 = (Button) view
					.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view
					.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view
					.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the camera; its result is handled under TAKE_PICTURE in
					// onActivityResult.
					takePhoto();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MengBaoHomeActivity.this, ImageBucketChooseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("activity", "MengBaoHomeActivity");
					intent.putExtras(bundle);
					startActivity(intent);
					dismiss();
					// The picker opens as a new activity and this one finishes, so no result comes
					// back here.
					MengBaoHomeActivity.this.finish();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {            @Override
			public void onClick(View v) {
				dismiss();
			}
			});

		}
	}

	/**
	 * Parses a timeline response with TimeLineDataPase and binds the resulting beans to
	 * listViewTimeLine.
	 */
	class DataCallBack extends AbsDataCallBack {

		@Override
		public void callBack(JSONObject json) {
			super.callBack(json);
			beans=dataPase.dataPase(json);
			// Each call sets a new TimeLineAdapter, replacing the list's content instead of adding
			// to it.
			listViewTimeLine.setAdapter(new TimeLineAdapter(MengBaoHomeActivity.this, beans, R.layout.item_timeline));
		}
	}

}
