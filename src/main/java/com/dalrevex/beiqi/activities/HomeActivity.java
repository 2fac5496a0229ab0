/*
 * Hosts the app's five-tab home screen: init() adds a tab per section, and initBottomMenu() then
 * reads each tab indicator to fill in badges and wire up selection highlighting. On startup it
 * also checks a server for a newer build, caches points rules in the "userinfo_pref" preferences,
 * registers two receivers and starts VoucherService. Connectivity and cart-change broadcasts reach
 * the views through the handler, which shows the offline banner or recounts the cart badge from
 * the local ShopCart table. The back key is intercepted to ask before the whole app is closed.
 */
package com.dalrevex.beiqi.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.exception.DbException;
import com.androidquery.util.DbUtils;
import com.umeng.update.UmengUpdateAgent;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.extra.NotificationUpdateActivity;
import com.dalrevex.beiqi.bean.CacheBean;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.service.NetWorkInterface;
import com.dalrevex.beiqi.tools.AppManager;
import com.dalrevex.beiqi.tools.AssistTool;
import com.dalrevex.beiqi.tools.SystemScreenInfo;
import com.dalrevex.beiqi.tools.dialog.DialogUtils;
import com.dalrevex.beiqi.view.AnimationTabHost;
import com.dalrevex.common.utils.NetworkUtils;
import com.dalrevex.download.UpdateManger;
import com.dalrevex.service.VoucherService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") 
public class HomeActivity extends TabActivity implements NetWorkInterface,OnClickListener{

	/**
	 * Opened on "userinfo_pref" in onCreate, after the tabs are built; CheckNewVersionTask writes
	 * "updateCode" through editLocalInfo.
	 */
	public SharedPreferences localInfo;
	public Editor editLocalInfo;
	private AQuery aq;
	private FrameLayout direct ;
	private Dialog dialog;
	DialogOnClickListener dialogOnClickListener;
	/**
	 * Never assigned here, so it stays 0 and only feeds the offset formula in onPageSelected.
	 */
	private int bmpW;// 激活标签宽度
	
	private RelativeLayout networkStateLayout ;	//网络状态变化布局视图 
	
	private MyBroadcastReceiver myBroadcastReceiver;
	
	private UpdateManger mUpdateManger ;

	/**
	 * Stays -1 until the version response arrives; it is then set to the server's ver_code and
	 * reset to -1 when the update dialog is confirmed.
	 */
	private int updateCode = -1;
	
	private PackageInfo info;
	
	private AnimationTabHost mTabHost;

	private ImageView imageOne ;
	private ImageView imageTwo ;
	private ImageView imageThree;
	private ImageView imageFour;
	private DbUtils dbUtils;
	private static final int ERROR          = 0;	//网络状态
	/**
	 * Icon views of the tab indicators, indexed like the tabs; rebuilt on every initBottomMenu
	 * call.
	 */
	private ImageView[] views;
	
	private TabWidget mTabWidget;
	/**
	 * Labels shown under the tab icons; index i is the label of tab i.
	 */
	private String str[] = {"首页","贝启商圈","购物车","孕婴咨讯","个人中心"};
	private DialogUtils dialogUtils;
	
	/**
	 * Static, so other classes can tell whether this screen is showing: true from onResume until
	 * onPause.
	 */
	public static boolean isForeground = false; 

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come before every findViewById below, since those views live in this layout.
		setContentView(R.layout.activity_home);
		
		JPushInterface.init(getApplicationContext());
		
		dbUtils = DbUtils.create(this);
		AppManager.getAppManager().addActivity(this);
		UmengUpdateAgent.update(this);	//U盟自动检查更新
		aq = new AQuery(this);
		CheckNewVersionTask(versionCode()); //手动更新
				
		networkStateLayout = (RelativeLayout) findViewById(R.id.Network_connection_fail_layout);
		
		new AssistTool(this).copyAssets("address.db3");
		
		SystemScreenInfo.getSystemInfo(this);
		
		mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
		
		imageOne = (ImageView) findViewById(R.id.imgOne);
		imageTwo = (ImageView) findViewById(R.id.imgTwo);
		imageThree = (ImageView) findViewById(R.id.imgThree);
		imageFour=(ImageView)findViewById(R.id.imgFour);
		
		direct = (FrameLayout) findViewById(R.id.direct);
		
		mTabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		
		//设置点击事件
		imageOne.setOnClickListener(this);
		imageTwo.setOnClickListener(this);
		imageThree.setOnClickListener(this);
		imageFour.setOnClickListener(this);
		direct.setOnClickListener(this);
		
		// Registered here and unregistered in onDestroy, so the receiver's lifetime matches the
		// activity's.
		broadCast = new MyBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dalrevex.shopcart");
		registerReceiver(broadCast, filter);
		
		// Tabs must exist before initBottomMenu, which walks the TabWidget's children and would
		// find none otherwise.
		init();
		
		initBottomMenu();
		
		localInfo = getSharedPreferences("userinfo_pref", 0);
		editLocalInfo = localInfo.edit();
		
		myBroadcastReceiver = new MyBroadcastReceiver();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.dalrevex.login");
		filter1.addAction("com.dalrevex.amount");
		filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(myBroadcastReceiver, filter1);
		
		
		// "menu" picks the starting tab for values 1 to 4; a missing key reads as 0 through
		// getInt, so tab 0 stays selected, as it does for any other value.
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			switch (bundle.getInt("menu")) {
			case 1:
				mTabHost.setCurrentTab(1);
				break;
			case 2:
				mTabHost.setCurrentTab(2);
				break;
			case 3:
				mTabHost.setCurrentTab(3);
				break;
			case 4:
				mTabHost.setCurrentTab(4);
				break;

			default:
				break;
			}
		}
		
		getIntegralRule();
		startService(new Intent(this, VoucherService.class));
	}
	
	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
	};
	
	/**
	 * 获取积分规则
	 */
	private void getIntegralRule() {
		// Only when status is "1" and "info" holds at least one object are the eight point values
		// of the first object copied into preferences under the same key names. A missing key
		// throws JSONException, which stops the remaining saves but keeps the ones already
		// committed.
		AQuery query = new AQuery(this);
		query.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_integralConfig", JSONObject.class,
				new AjaxCallback<JSONObject>() {
					
					
					@Override
					public void callback( String url, JSONObject object, AjaxStatus status) {
						
						super.callback(url, object, status);
						
						try {
							if (object != null && object.getString("status").equals("1")) {
								
								if (object.getJSONArray("info").length()>0) {
									
									JSONArray jsonArray = object.getJSONArray("info");
									
									if(jsonArray.length()>0) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(0);
										
										String check_in = jsonObject.getString("check_in");
										
										savePreferenceString("check_in", check_in);
										
										String mom_publish = jsonObject.getString("mom_publish");
										
										savePreferenceString("mom_publish", mom_publish);
										
										String mom_reply = jsonObject.getString("mom_reply");
										
										savePreferenceString("mom_reply", mom_reply);
										
										
										String mengbao_publish = jsonObject.getString("mengbao_publish");
										
										savePreferenceString("mengbao_publish", mengbao_publish);
										
										
										String mengbao_praise = jsonObject.getString("mengbao_praise");
										
										savePreferenceString("mengbao_praise", mengbao_praise);
										
										String user_register = jsonObject.getString("user_register");
										
										savePreferenceString("user_register", user_register);
										
										
										String order_goods = jsonObject.getString("order_goods");
										
										savePreferenceString("order_goods", order_goods);
										
										
										String order_recomment = jsonObject.getString("order_recomment");
										
										savePreferenceString("order_recomment", order_recomment);
									}
									
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}
	
	public void savePreferenceString(String key,String value){
		// commit() writes synchronously, so the value can be read straight back through
		// getPreferenceString.
		SharedPreferences preferences=getSharedPreferences("userinfo_pref", MODE_PRIVATE);
		Editor editor=preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
	

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		// Closes any open DialogUtils dialog so it does not outlive the window.
		if(dialogUtils != null && dialogUtils.getDialogBuilder() != null){
			dialogUtils.getDialogBuilder().dismiss();
		}
		
			unregisterReceiver(broadCast);
		
		unregisterReceiver(myBroadcastReceiver);
	
	};
	
	@Override
	protected void onResume() {
		isForeground = true;
		super.onResume();
		
		// The "guide" flag defaults to false, so the overlay stays visible on the first resume.
		// The flag is set true right after, which hides it on every later resume.
		if(getPreferenceBoolean("guide")){
			direct.setVisibility(View.GONE);
		}
		
		savePreferenceBoolean("guide", true);
		
		
		// Rerun on each resume so the cart and card badges reflect changes made while another
		// screen was in front.
		initBottomMenu();
	}
	
	/** 设置Indicator图片 */
	private int getImageId(int tabId,boolean isSelect){
		// A tab index outside 0 to 4 returns -1.
		int id = -1;
		switch (tabId) {
		case 0:
			if (isSelect) {
				id = R.drawable.menu_index_press;
			}else {
				id = R.drawable.menu_index_normal;
			}
			break;
		case 1:
			if (isSelect) {
				id = R.drawable.menu_category_press;
			}else {
				id = R.drawable.menu_category_normal;
			}
			break;
		case 2:
			if (isSelect) {
				id = R.drawable.menu_shopcart_press;
			}else {
				id = R.drawable.menu_shopcart_normal;
			}
			break;
		case 3:
			if (isSelect) {
				id = R.drawable.menu_yunyuzixun_press;
			}else {
				id = R.drawable.menu_yunyuzixun_normal;
			}
			break;
		case 4:
			if (isSelect) {
				id = R.drawable.menu_personcenter_press;
			}else {
				id = R.drawable.menu_personcenter_normal;
			}
			break;

		default:
			break;
		}
		return id;
	}
	
	private TextView amount;
	
	private TextView[] tv;
	
	/**
	 * Lets only the first initBottomMenu call set tab 0's label to the selected color; later calls
	 * leave the colors to the tab-change listener.
	 */
	private boolean init = true;

	/** 初始化底部菜单 */
	public void initBottomMenu(){
		// Assumes each TabWidget child is the LinearLayout inflated from tab_widget_view in
		// setIndicator.
		int viewCount = mTabWidget.getChildCount();
		views = new ImageView[viewCount];
		tv = new TextView[viewCount];
		for (int i = 0; i < views.length; i++) {
			LinearLayout v = (LinearLayout) mTabWidget.getChildAt(i);
			views[i] = (ImageView) v.findViewById(R.id.main_activity_tab_image);
			amount = (TextView)v.findViewById(R.id.amount);
			if(i == 2){
				try {
					// The cart badge is the sum of all ShopCart amounts; rows with amounts 2 and 3
					// show "5". An empty table hides the badge, and a database error leaves it
					// unchanged.
					List<ShopCart> cartList = dbUtils.findAll(ShopCart.class);
					if(cartList != null && cartList.size() > 0){
						int total = 0;
						for (ShopCart shopCart : cartList) {
							total += shopCart.getAmount();
						}
						amount.setText(total + "");
						amount.setVisibility(View.VISIBLE);
					}else{
						amount.setVisibility(View.GONE);
					}
				} catch (Exception e) {
				}
			}else{
				amount.setVisibility(View.GONE);
			}
			if(i == 4){
				// Asks the server for the stored user's cards; the user id is "" when nobody has
				// logged in.
				aq = new AQuery(this);
				Map<String, String> map = new HashMap<String, String>();
				map.put("user_id", getPreferenceString("user"));
				String urlgetlist = "http://203.0.113.10:81/beiqi/app/index.php/Admin/system/getMyCards";
				aq.ajax(urlgetlist, map,JSONObject.class,new AjaxCallback<JSONObject>(){

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						// The callback reads the amount field when it runs; after the loop that
						// field points at the last indicator's badge. A non-empty "unusedinfo"
						// shows the badge as a dot with no text, and an empty string hides it.
						if (object!=null) {
							try {
								JSONObject info=object.getJSONObject("infos").getJSONObject("info");
								if (info.getString("unusedinfo").length()!=0) {
									JSONArray jsonArray=info.getJSONArray("unusedinfo");
									if (jsonArray==null||jsonArray.length()==0) {
										return;
									}
									amount.setText("");
									amount.setVisibility(View.VISIBLE);
								}else {
									amount.setText("");
									amount.setVisibility(View.GONE);
								}
								
							} catch (Exception e) {
							}
							
						}
					
					}});
			}
			
			tv[i] = (TextView)v.findViewById(R.id.desc);
			
			// init is cleared during iteration 0, so only tab 0 can be colored here.
			if(init){
				if(i == 0){
					tv[i].setTextColor(Color.parseColor("#F57119"));
				}
				init = false;
			}
		}
		mTabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) 
			{
				// Tab tags are the numeric strings made by setIndicator, so the tag parses back to
				// the tab index.
				int tabID = Integer.valueOf(tabId);
				// The previous tab's icon has to be reset before onPageSelected overwrites
				// currIndex with the new tab.
				views[currIndex].setImageResource(getImageId(currIndex,false));
				views[tabID].setImageResource(getImageId(tabID,true));
				onPageSelected(tabID);
				for (int i = 0; i < tv.length; i++) {
					if(tabID == i){
						tv[i].setTextColor(Color.parseColor("#F57119"));
					}else{
						tv[i].setTextColor(Color.parseColor("#8B8B8B"));
					}
				}
			}
		});
	}

	/*
	 * 动画
	 */
	 private int offset = 0;// 动画图片偏移量
	 private int currIndex = 0;// 当前页卡编号
    public void onPageSelected(int arg0) 
    {
        // Moves from currIndex*(2*offset+bmpW) to arg0*(2*offset+bmpW). With offset 10 and bmpW
        // 100, going from tab 1 to tab 3 runs from 120 to 360; with the current values of 0 both
        // ends are 0.
        Animation animation = new TranslateAnimation(currIndex
                * (offset * 2 + bmpW), arg0 * (offset * 2 + bmpW), 0, 0);
        // Records the new tab so the next tab change knows which icon to reset.
        currIndex = arg0;
        animation.setFillAfter(true);
        animation.setDuration(300);
    }

	private void init() {		
		setIndicator("首页",0, new Intent(this, IndexActivity.class), R.drawable.menu_index_press,str[0]);
		setIndicator("商城入驻",1, new Intent(this, CircleMenuMainActivity.class), R.drawable.menu_category_normal,str[1]);
		setIndicator("购物车",2, new Intent(this, ShopCartActivity.class), R.drawable.menu_shopcart_normal,str[2]);
		setIndicator("孕育咨询",3, new Intent(this, AdvisoryActivity.class), R.drawable.menu_yunyuzixun_normal,str[3]);
		try {
			String userId=getPreferenceString("user");
			// The target of tab 4 is fixed when the tabs are built: PersonCenterActivity when a
			// user id is stored, otherwise the login screen.
			if(userId!=null&&!userId.equals("")){
				setIndicator("个人中心",4, new Intent(this, PersonCenterActivity.class), R.drawable.menu_personcenter_normal,str[4]);
			}else {

				setIndicator("个人中心", 4, new Intent(this, BeiqiloginActivity.class),R.drawable.menu_personcenter_normal,str[4]);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mTabHost.setOpenAnimation(true);
	}

	public String getPreferenceString(String key){
		SharedPreferences preferences=getSharedPreferences("userinfo_pref", MODE_PRIVATE);
		// Returns "" for a missing key, never null.
		return preferences.getString(key, "");
	}
	/**
	 * 
	 * @param title
	 *            名称
	 * @param tabId
	 *            编号
	 * @param intent
	 *            意图
	 * @param image_id
	 *            图片id
	 * @param descIndex 
	 */
	private void setIndicator(String title, int tabId,Intent intent,int image_id, String descIndex) 
	{
		View localView = LayoutInflater.from(mTabHost.getContext()).inflate(R.layout.tab_widget_view, null);
		ImageView i = (ImageView) localView.findViewById(R.id.main_activity_tab_image);
		i.setImageResource(image_id);
		TextView descView = (TextView)localView.findViewById(R.id.desc);
		descView.setText(descIndex);
		
		// The tag has to be the plain index, because the tab-change listener parses it with
		// Integer.valueOf.
		String str = String.valueOf(tabId);
		TabHost.TabSpec localTabSpec = mTabHost.newTabSpec(str).setIndicator(localView).setContent(intent);
		
		mTabHost.addTab(localTabSpec);
	}

	public void NetworkConn(boolean netWorkIsConnected) 
	{
		// The offline banner shows only while there is no connection.
		if(netWorkIsConnected)
			networkStateLayout.setVisibility(View.GONE);
		else
			networkStateLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void setNetwork(boolean netWorkIsConnected) 
	{
		
	
		// Goes through the handler so the banner changes on the thread the handler was created on,
		// not on the caller's thread.
		Message msg = handler.obtainMessage();
		msg.obj = netWorkIsConnected;
		msg.what = ERROR;
		handler.sendMessage(msg);
	}

	

	/**
	 * Created during field initialization, so it is bound to the thread that builds the activity.
	 * "what" 0 carries a Boolean connection state; "what" 1 recounts the cart.
	 */
	public Handler handler = new Handler()
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case ERROR:
				NetworkConn(Boolean.parseBoolean(msg.obj.toString()));
				break;
				
			case 1:
				// A null amount means initBottomMenu has not run yet, so no badge views exist to
				// update.
				if(amount != null){
					try {
						List<ShopCart> list1 = dbUtils.findAll(ShopCart.class);
						if(list1 != null){
							int total = 0;
							for (ShopCart cart : list1) {
								total += cart.getAmount();
							}
							// Tab 2 is the cart; its badge shows the total only when it is above
							// 0.
							TextView cartAmount = (TextView) mTabWidget.getChildAt(2).findViewById(R.id.amount);
							cartAmount.setText(total + "");
							cartAmount.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 检查是否有新版本
	 */
	private void CheckNewVersionTask(final int codeStr)
	{
		// Compares the server's ver_code with the installed code passed in as codeStr. A response
		// with status "0" is ignored.
		final String urlLogin = "http://203.0.113.10:81/beiqi/app/index.php?m=admin&c=company&a=get_apkDownLink";
		aq.ajax(urlLogin, JSONObject.class,new AjaxCallback<JSONObject>()
		{
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status)
			{
				super.callback(url, object, status);
				try {
					if(object != null)
					{
						if (!object.getString("status").equals("0")) {// 判断是否有数据
							JSONObject obj=object.getJSONObject("info");
							String downUrl = obj.getString("sv_down");
							int isUpdate = Integer.parseInt(obj.get("ver_code").toString());
							updateCode = isUpdate;
							// 下载包地址放入CacheBean中
							CacheBean.getInstance(getApplication()).setDownloadUrl(obj.get("sv_down").toString());;
							
							editLocalInfo.putInt("updateCode", updateCode);
							editLocalInfo.commit();
							// 判断是否可升级
							if (isUpdate == 0) {
								return;
							} else if (isUpdate > codeStr) {
								//新版本
								mUpdateManger = new UpdateManger(HomeActivity.this);
								mUpdateManger.checkUpdateInfo(downUrl);
							} else {
								return;
							}
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * 获得当前应用版本名
	 * 
	 * @return String
	 */
	@SuppressWarnings("unused")
	private String getVersion()
	{
		// Returned unchanged when the package lookup fails.
		String version = "1.0";
		try
		{
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是你当前类的包名，0代表是获取版本信息
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return version;
	}
	  /**
     * 获得当前应用版本号(用于本地比较版本号数字大小)
     * 
     * @return int
     */
    public int getVersionCode()
    {
        // Falls back to 1 when the package lookup fails.
        int versionCode = 1;
        
        try
        {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionCode = packInfo.versionCode;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return versionCode;
    }

	
	@Override
	public boolean dispatchKeyEvent(final KeyEvent event) 
	{		
		// Acts only on ACTION_DOWN so one back press opens one dialog. Returning true consumes the
		// key, so the tab activities never see it.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{		
			final Dialog dialog = new Dialog(this,R.style.BottomViewTheme_Defalut);
			View view = getLayoutInflater().inflate(R.layout.dialog_exit, null);
			Button num1 = (Button)view.findViewById(R.id.confirm);
			Button num2 = (Button)view.findViewById(R.id.exit);
			num1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishes every activity tracked by AppManager, then ends the process.
					AppManager.getAppManager().finishAllActivity();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			num2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			
	        dialog.setContentView(view);
	        dialog.show();
	        return true;
		}
		      
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 获取屏幕的信息
	 * @param context
	 * @return 宽高
	 */
	public int[] getScreen(Context context){
		
		WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		Display display = wm.getDefaultDisplay();
		
		// Index 0 holds the width, index 1 the height, in pixels.
		int screen [] = {display.getWidth(),display.getHeight()};
		
		return screen;
	}

	@Override
	public void onClick(View v) {
		// The four guide images are dismissed one tap at a time; tapping the fourth also hides the
		// whole guide container.
		switch (v.getId()) {
		case R.id.imgOne:
			imageOne.setVisibility(View.GONE);
			break;
		case R.id.imgTwo:
			imageTwo.setVisibility(View.GONE);
			break;
		case R.id.imgThree:
			imageThree.setVisibility(View.GONE);
			break;
		case R.id.imgFour:
			imageFour.setVisibility(View.GONE);
			
			direct.setVisibility(View.GONE);
			break;
			
		}
	}
	

	
	
	private class DialogOnClickListener implements OnClickListener
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
			case R.id.dialog_confirm_button:

				Intent updateIntent = new Intent(HomeActivity.this, NotificationUpdateActivity.class);
				startActivity(updateIntent);
				// Clears the pending version code once the user has chosen to update.
				updateCode = -1;
				dialog.cancel();
				break;

			case R.id.dialog_cancel_button:
				dialog.cancel();
				break;
			}
		}
	};
	
	class MyBroadcastReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// A connectivity change recomputes the state through NetworkUtils and posts it to the
			// banner.
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())){
				setNetwork(NetworkUtils.isNetworkConnected(context));
			}
			// Cart recounts are requested only after initBottomMenu has created the badge views.
			if(amount != null){
				if(intent.getAction().equals("com.dalrevex.amount")){
					handler.sendEmptyMessage(1);
				}
			}
		}
		
	}
	
	public boolean getPreferenceBoolean(String key){
		SharedPreferences preferences=getSharedPreferences("userinfo_pref", MODE_PRIVATE);
		return preferences.getBoolean(key, false);
	}
	
	public void savePreferenceBoolean(String key,boolean value){
		SharedPreferences preferences=getSharedPreferences("userinfo_pref", MODE_PRIVATE);
		Editor editor=preferences.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public int versionCode(){
		
		// Set to 1 if the package cannot be found; on success it also keeps the PackageInfo in the
		// info field.
		int result = 0;
		
		PackageManager pm = getPackageManager();
		
		try {
			info = pm.getPackageInfo(
					getPackageName(), 0);
			result = info.versionCode;

		} catch (NameNotFoundException e) {

			e.printStackTrace();

			result = 1;

		}
		return result;
	}
	
	private MyBroadCast broadCast;
	
	class MyBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// A cart change rebuilds the bottom menu, which recounts the cart badge and
			// re-requests the card badge.
			if(intent.getAction().equals("com.dalrevex.shopcart")){
				initBottomMenu();
			}
		}
		
	}

}
