/*
 * Shows one circle's topic list with all/mine filters, a daily sign-in button and a publish
 * button, taking the circle id from intent extras or from saved preferences. initView inflates the
 * screen and its header, then calls getBundle to fix cat_id and cat_name before initData loads the
 * adapter, so getBundle must run first. Publishing needs a logged-in user and a local MyQuan row
 * for the circle. Without that row, a dialog offers to join the circle. The server's reply to the
 * join request arrives in SubmitDataCallBack, which records the membership locally and opens the
 * new-topic screen.
 */
package com.dalrevex.beiqi.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.PreClassDetailAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.MyQuan;
import com.dalrevex.beiqi.bean.OtherQuan;
import com.dalrevex.beiqi.bean.PreClassBean;
import com.dalrevex.beiqi.tools.AdDateUtil;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.xlistview.XListView;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;
import com.dalrevex.view.CommonDialog;
import com.renvavik.beiqiregister.ValidateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PreClassDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * ALLTYPE and MYTYPE are the first argument to the adapter's initData and pick all topics or
	 * only the user's; PRETYPE is always the second argument and, being 0, equals ALLTYPE when it
	 * is passed first.
	 */
	private final int ALLTYPE=0;
	private final int MYTYPE=1;
	private final int PRETYPE=0;

	private XListView xListView;
	private List<PreClassBean.PreClassMsgBean> preTotalList;
	private PreClassDetailAdapter preClassDetailAdapter;
	private View headerView;
	private Button alltopicBtn,mytopicBtn;
	private TextView publishBtn;
	private TextView title;
	private View rootView;
	private Button preclass_joinin_btn;
	/**
	 * Today's date as year年month月day日, rebuilt in each onResume and saved as "asignDate" when
	 * sign-in is refused.
	 */
	private String str;
	/**
	 * Request parameters for the sign-in call; it holds user_id only once findUser has found a
	 * stored user.
	 */
	private Map<String, Object> catMap;
	BeiqiUsers user;
	private String cat_id;
	private String cat_name;
	private DataService dataService;
	private String integral;
	/**
	 * The integral dialog shown from onResume; keeping it in a field means it is shown at most
	 * once per instance and can be dismissed in onResume and onDestroy.
	 */
	private CommonDialog dialog;
	/**
	 * For any message it receives, builds and shows a points dialog from the integral field;
	 * pending messages are dropped in onDestroy.
	 */
	Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			String infoStr=getResources().getString(R.string.string_whatInteger);
			infoStr=String.format(infoStr, integral);			
			CommonDialog dialog = new CommonDialog(PreClassDetailActivity.this, R.style.BottomViewTheme_Defalut, infoStr); //加载样式
			dialog.show(); //显示提示框

		}

	};

	@Override
	public void initView() {
		rootView=getLayoutInflater().inflate(R.layout.activity_pregnant_detail, null);
		setContentView(rootView);
		xListView=(XListView) rootView.findViewById(R.id.pregclass_detail_xlistview);
		publishBtn=(TextView) rootView.findViewById(R.id.topic_publish_btn);
		title = (TextView) rootView.findViewById(R.id.title);
		headerView=getLayoutInflater().inflate(R.layout.header_pregnant_listview, null);
		alltopicBtn=(Button) headerView.findViewById(R.id.alltopic_btn);
		mytopicBtn=(Button) headerView.findViewById(R.id.mytopic_btn);
		preclass_joinin_btn=(Button) headerView.findViewById(R.id.preclass_joinin_btn);
		findViewById(R.id.fanhui).setOnClickListener(this);
		xListView.setRefreshTime(AdDateUtil.getNow());
		// getBundle must run before initData, which reads the cat_id preference that getBundle
		// saves or restores.
		getBundle();
		// 数据请求类
		dataService = new DataService<SubmitDataCallBack>(new SubmitDataCallBack());
		initData();
	}

	/**
	 * Extras win: a non-null cat_id there replaces the field, sets the title and is saved for
	 * later visits. A missing or empty one falls back to the saved cat_id and cat_name, and the
	 * title is then left unchanged.
	 */
	private void getBundle(){
		Bundle bundle=this.getIntent().getExtras();
		if(bundle!=null&&bundle.getString("cat_id")!=null){
			cat_id=bundle.getString("cat_id");
			cat_name =bundle.getString("cat_name");
			title.setText(cat_name);
		}
		if(cat_id ==null ||cat_id .equals(""))
		{
			cat_id=getPreferenceString("cat_id");
			cat_name=getPreferenceString("cat_name");
		}else{
			savePreferenceString("cat_id", cat_id);
			savePreferenceString("cat_name", cat_name);
		}
	}

	public void initData(){
		// The header holds the filter and sign-in buttons, so it is added before the adapter is
		// set.
		xListView.addHeaderView(headerView);
		catMap=new HashMap<String, Object>();
		findUser();
		preTotalList=new ArrayList<PreClassBean.PreClassMsgBean>();
		preClassDetailAdapter=new PreClassDetailAdapter(this,preTotalList,xListView,aq);
		xListView.setAdapter(preClassDetailAdapter);
		// Loads the default list (type 0) for the stored circle id.
		preClassDetailAdapter.initData(PRETYPE,PRETYPE,getPreferenceString("cat_id"));
	}

	/**
	 * Looks up the local user whose id matches the "user" preference and puts that id into catMap;
	 * a query that throws is logged and leaves user unchanged.
	 */
	private void findUser() {
		try {
			user= (BeiqiUsers) dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(WhereBuilder.b("user_id", "=" ,getPreferenceString("user"))));
			if(user!=null)
			{
				catMap.put("user_id", user.getUser_id());
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setListener() {
		publishBtn.setOnClickListener(this);
		alltopicBtn.setOnClickListener(this);
		mytopicBtn.setOnClickListener(this);
		preclass_joinin_btn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Time t=new Time();
		t.setToNow(); // 取得系统时间。
		int date = t.year;
		// Time.month counts from 0, so 1 is added; a month index of 2 shows as 3月.
		int month=t.month+1;
		int month2 = t.monthDay;
		str=date+"年"+month+"月"+month2+"日";
		// Any dialog still showing from a previous resume is closed; because dialog stays non-null
		// afterwards, the check below does not show it again.
		if(dialog!=null&&dialog.isShowing())
		{
			dialog.dismiss();
		}
		// The dialog is shown only when the launching intent carries "integral"; the amount in its
		// text comes from the "mom_publish" preference, not from the extra.
		if(getIntent().getExtras()!=null&&getIntent().getExtras().getString("integral")!=null&&dialog==null)
		{

			String infoStr=getResources().getString(R.string.string_whatInteger);
			String  integral=getPreferenceString("mom_publish");
			infoStr=String.format(infoStr, integral);			
			dialog = new CommonDialog(PreClassDetailActivity.this, R.style.BottomViewTheme_Defalut, infoStr); //加载样式
			dialog.show(); //显示提示框
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preclass_joinin_btn:
			// Read again, since the user may have logged in from this screen since it opened.
			findUser();
			// When logged in, starts the sign-in request and opens SignActivity at once without
			// waiting for the reply; otherwise opens the validation screen.
			if(user!=null)
			{
				loadData();
				gotoActivity(SignActivity.class, false);
			}else{
				gotoActivity(ValidateActivity.class, false);
			}
			break;
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.topic_publish_btn:
			// An empty "user" preference means nobody is logged in, so the login screen is started
			// for result with request code 1.
			if (getPreferenceString("user").equals("")) {

				Intent intent = new Intent(PreClassDetailActivity.this,BeiqiloginActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("login", "qianfuli");
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
			} else {
				try {
					// A local MyQuan row for this circle means the user has joined it. Without one
					// the join dialog appears; with one the new-topic screen opens and this screen
					// finishes.
					MyQuan myQuan  = (MyQuan) dbUtils.findFirst(Selector.from(MyQuan.class).where(WhereBuilder.b("cat_id", "=" ,cat_id)));
					if(myQuan==null)
					{
						Dialog dialog = getDialog();
						dialog.show();
					}else
					{
						Intent intent=new Intent();
						Bundle bundle=new Bundle();
						bundle.putString("activity", "PreClassDetailActivity");
						bundle.putString("cat_id", cat_id);
						bundle.putString("cat_name", cat_name);
						intent.setClass(PreClassDetailActivity.this, MengBaoNewTopicActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			break;
		case R.id.alltopic_btn:
			// Both filter buttons reload the list for the current cat_id and differ only in the
			// first type argument.
			preClassDetailAdapter.initData(ALLTYPE,PRETYPE,cat_id);
			break;
		case R.id.mytopic_btn:
			preClassDetailAdapter.initData(MYTYPE, PRETYPE,cat_id);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a non-cancelable join dialog. Confirm sends the user, circle id and name to the join
	 * endpoint through dataService, whose reply goes to SubmitDataCallBack; cancel only closes the
	 * dialog. The caller is responsible for showing it.
	 */
	public android.app.Dialog getDialog() {
		final android.app.Dialog dialog = new android.app.Dialog(this , R.style.BottomViewTheme_Defalut);
		dialog.setCancelable(false);
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_mamaquan,null);
		TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
		TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
		confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("user_id", getPreferenceString("user"));
				params.put("cat_id", cat_id);
				params.put("cat_name",cat_name);
				// Saves the circle id so that a later reload through the preference uses this
				// circle.
				savePreferenceString("cat_id", cat_id);
				dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/add_selfTag", new AQuery(
						PreClassDetailActivity.this), params);
				dialog.dismiss();

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.setContentView(dialogView);
		return dialog;
	}

	/**
	 * Handles the join reply. On status "1" it flags the cached OtherQuan row as focused, copies
	 * its fields into a new MyQuan row so the next publish click skips the dialog, and opens the
	 * new-topic screen. The server's info text is toasted for every status.
	 */
	class SubmitDataCallBack extends AbsDataCallBack {

		@Override
		public void callBack(JSONObject jsonObject) {
			super.callBack(jsonObject);
			try {
				if(jsonObject.getString("status").equals("1"))
				{

					OtherQuan otherQuan  = (OtherQuan) dbUtils.findFirst(Selector.from(OtherQuan.class).where(WhereBuilder.b("cat_id", "=" ,cat_id)));
					otherQuan.setIs_focus("1");
					dbUtils.update(otherQuan);
					MyQuan myQuan = new MyQuan();
					myQuan.setArticle_count(otherQuan.getArticle_count());
					myQuan.setCat_id(otherQuan.getCat_id());
					myQuan.setCat_img(otherQuan.getCat_img());
					myQuan.setCat_name(otherQuan.getCat_name());
					myQuan.setFocus_count(otherQuan.getFocus_count());
					dbUtils.save(myQuan);
					Intent intent=new Intent();
					Bundle bundle=new Bundle();
					bundle.putString("activity", "PreClassDetailActivity");
					bundle.putString("cat_id", cat_id);
					intent.setClass(PreClassDetailActivity.this, MengBaoNewTopicActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);

				}
				T.show(PreClassDetailActivity.this, jsonObject.getString("info"), 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}


	@Override
	protected void onDestroy() {
		// The integral dialog is dismissed before the window goes away so it is not leaked;
		// pending handler messages are cleared afterwards.
		if(dialog!=null)
		{
			dialog.dismiss();
		}
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is acted on. Code 200 clears the list and reattaches the adapter before
		// reloading; code 85 reloads with the saved circle id.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case 200:
				preTotalList.clear();
				xListView.setAdapter(preClassDetailAdapter);
				preClassDetailAdapter.initData(PRETYPE,PRETYPE,cat_id);
				break;
			case 85:
				preClassDetailAdapter.initData(PRETYPE,PRETYPE,getPreferenceString("cat_id"));
				break;
			}
		}
	}

	/**
	 * onTouch触摸事件处理
	 */
	public View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		// Press applies changeLight with 40, and release or cancel restores 0. Returning true
		// consumes the event, so the view's own click handling does not run. The view must be an
		// ImageView for the cast to succeed.
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			// 手指按下，变暗
			case MotionEvent.ACTION_DOWN:
				changeLight((ImageView) v, 40);
				break;
				// 手指松开，还原
			case MotionEvent.ACTION_UP:
				changeLight((ImageView) v, 0);
				break;
				// 其他情况，还原
			case MotionEvent.ACTION_CANCEL:
				changeLight((ImageView) v, 0);
				break;
			}
			return true;
		}
	};


	/**
	 * 改变图片的亮度 （点击图片改变亮度）
	 */
	private void changeLight(ImageView imageview, int brightness) {

		// A row-major 4x5 matrix with identity colour terms and brightness as the offset for red,
		// green and blue. With 40, a pixel of (100,100,100) becomes (140,140,140); with 0, colours
		// stay unchanged.
		ColorMatrix matrix = new ColorMatrix();
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });

		imageview.setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	@Override
	public void onBackPressed() {
		// After the default back handling, MaMaQuanActivity is opened.
		super.onBackPressed();
		gotoActivity(MaMaQuanActivity.class, false);
	}

	/**
	 * Posts catMap to the daily-attendance endpoint behind a loading dialog that is hidden when
	 * the reply arrives.
	 */
	private void loadData() {
		final LoaddingDialog signDialog=new LoaddingDialog(this);
		signDialog.show(); 
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/dailyAttendance", catMap, JSONObject.class,
				new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				super.callback(url, object, status);
				signDialog.hide();
				if (object != null) {
					try {
						// Status "1" only turns an empty pay-points value into "0". Any other
						// status disables the button, records today's date and shows the
						// already-signed text.
						if(object.getString("status").equals("1"))
						{
							if (user.getPayPoints()==null || user.getPayPoints().equals("")) {
								user.setPayPoints("0");
							}
						}else
						{
							preclass_joinin_btn.setEnabled(false);
							savePreferenceString("asignDate",str);
							preclass_joinin_btn.setBackgroundResource(R.drawable.preclass_detail_btn_pressed);
							T.show(PreClassDetailActivity.this, "已经签到", 0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}
}
