/*
 * Receives WeChat payment results, both from the launching intent and from later intents delivered
 * to the running activity. On success it prunes the locally stored cart, shows a loading dialog
 * and reports the order to the server. The JSON reply decides between opening the order list and
 * closing with a failure message. Cancel and communication errors show a message and close at
 * once.
 */
package com.dalrevex.beiqi.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.util.DbUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.OrderDetailActivity;
import com.dalrevex.beiqi.activities.WholeOrderActivity;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.bean.shopEntity.ShopInfoId;
import com.dalrevex.beiqi.tools.AppManager;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    private DbUtils dbUtils;
    private List<ShopInfoId> shopInfoIds;
    private List<ShopCart> shopcars;
    private LoaddingDialog loaddingDialog;
	private DataService<String> dataService;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // dbUtils is assigned before the intent is handed to the API because onResp reads and
        // deletes cart rows through it.
        dbUtils=DbUtils.create(this);
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest result when the activity is reused
		// instead of recreated.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// A fresh DataService bound to DataCallBack is made for each response, so the server reply
		// is handled by the inner class below.
		dataService = new DataService<String>(new DataCallBack());
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		final int code = resp.errCode;
		switch (code) {
			case BaseResp.ErrCode.ERR_OK:
				try {
					// account type "0" removes only the paid shop's cart entries, other types clear the whole cart
					if(getPreferenceString("accountType").equals("0")){
						List<ShopInfoId>shopInfoIds=dbUtils.findAll(Selector.from(ShopInfoId.class).where(WhereBuilder.b("shop_id", "=",getPreferenceString("shop_id"))));
						// Cart cleanup happens only when the shop matches at most one ShopInfoId
						// row. An empty list also passes, and two or more rows skip all deletion.
						if (shopInfoIds!=null&&shopInfoIds.size()<=1) {
							List<ShopCart>shopcars=dbUtils.findAll(Selector.from(ShopCart.class).where(WhereBuilder.b("shop_id", "=",getPreferenceString("shop_id"))));
								ShopCart shopCart= dbUtils.findFirst(Selector.from(ShopCart.class).where(WhereBuilder.b("goods_id", "=",getPreferenceString("good_id"))));
								if (shopCart!=null) {
									dbUtils.delete(shopCart);
								}
								// If the shop had at most one cart row before the deletion above,
								// its ShopInfoId rows are removed too, so no shop entry is left
								// without goods.
								if (shopcars!=null&&shopcars.size()<=1) {
									dbUtils.deleteAll(shopInfoIds);
								}
								
							}
						
					}else{
						shopInfoIds = dbUtils.findAll(ShopInfoId.class);
						shopcars = dbUtils.findAll(ShopCart.class);
						if(shopcars!=null){
							dbUtils.deleteAll(shopcars);
						}
						if(shopInfoIds!=null){
							dbUtils.deleteAll(shopInfoIds);
						}
					}
			
					loaddingDialog=new LoaddingDialog(WXPayEntryActivity.this);
					loaddingDialog.show();
					
					
					Map<String, String> map = new HashMap<String, String>();
			        map.put("order_sns", getPreferenceString("sns"));
			        map.put("code", code+"");
			        dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/company/wx_cancleOrder", aq, map);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				T.show(WXPayEntryActivity.this, "取消支付");
				finish();
				break;
			case BaseResp.ErrCode.ERR_COMM:
				T.show(WXPayEntryActivity.this, "支付失败");
				finish();
				break;
			// Any other error code leaves the activity open with no message.
			default:
				break;
		}
	}

	@Override
	public void initView() {
		
	}

	@Override
	public void setListener() {
		
	}
	
	class DataCallBack extends AbsDataCallBack {

		@Override
		public void callBack(JSONObject jsonObject) {
			super.callBack(jsonObject);
			try {
				// A missing status key throws JSONException, which is caught below and leaves the
				// activity as it is.
				if (jsonObject.getString("status").equals("1")) {
					Toast.makeText(WXPayEntryActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					AppManager.getAppManager().finishActivity(OrderDetailActivity.class);	
					gotoActivity(WholeOrderActivity.class, true);						
				} else {
					Toast.makeText(WXPayEntryActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
