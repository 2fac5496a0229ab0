/*
 * Fills the detail from the serialized order in the extras, then asks the server for the receiver.
 * showState decides from pay_status and shipping_status which of the two action buttons show. An
 * order amount of "0.00" is treated as a points order: its total reads as 积分 and payment is never
 * offered. Pay and confirm both send the same order_sn and change only the views, never the order
 * object. Before payment goes to AccountCenterActivity.payByWeChat, preference keys are written
 * for the payment result screen. Back routes by the "activity" extra and falls back to a plain
 * finish.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.OrderDetialAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.OrderGoods;
import com.dalrevex.beiqi.bean.OrderList;
import com.dalrevex.beiqi.tools.AppManager;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.tools.URLs;
import com.dalrevex.beiqi.view.LoaddingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单详情: the order lists (all, unpaid, unfinished) open it with the order ("order") and their
 * own name ("activity": "orderActivity", "DaizhifuOrderActivity", "LoseEfficacyOrderActivity")
 * and close, so back reopens that list. It shows the order's goods, amounts and state, and the
 * receiver from get_orderDetail. An unpaid order can be paid (pay_forOrders with its number, then
 * WeChat; WXPayEntryActivity closes this screen once paid); a shipped one can be marked received
 * (go_confirmFinishOrder).
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

	private OrderList order;
	private TextView tvStatus, tvReceiver, tvAddress, tvPay, tvConfirm;
	private LoaddingDialog loaddingDialog;

	@Override
	public void initView() {
		setContentView(R.layout.activity_order_detail);
		// Registers this screen with AppManager's activity list, through which another screen can
		// close it.
		AppManager.getAppManager().addActivity(this);
		loaddingDialog = new LoaddingDialog(this);
		tvStatus = (TextView) findViewById(R.id.tvStatus);
		tvReceiver = (TextView) findViewById(R.id.tvReceiver);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvPay = (TextView) findViewById(R.id.tvPay);
		tvConfirm = (TextView) findViewById(R.id.tvConfirm);
		Bundle extras = getIntent().getExtras();
		order = extras == null ? null : (OrderList) extras.getSerializable("order");
		// With no order nothing is filled and loadReceiver is not started.
		if (order == null) {
			T.show(this, "订单不存在", 0);
			return;
		}
		((TextView) findViewById(R.id.tvOrderSn)).setText("订单号：" + order.getOrder_sn());
		// "time" is an extra separate from the order; null or empty leaves the line blank.
		String time = extras.getString("time");
		((TextView) findViewById(R.id.tvTime)).setText(time == null || time.equals("") ? "" : "成交时间：" + time);
		TextView tvTotal = (TextView) findViewById(R.id.tvTotal);
		// An exact string match: "0.00" with integral 200 shows "积分：200", while "0" or "0.0" would
		// fall to 实付.
		if ("0.00".equals(order.getOrder_amount())) {
			tvTotal.setText("积分：" + order.getIntegral());
		} else {
			tvTotal.setText("实付：￥" + order.getOrder_amount());
		}
		String bonus = order.getBonus();
		((TextView) findViewById(R.id.tvBonus)).setText(
				bonus == null || bonus.equals("0.00") || bonus.equals("") ? "" : "代金券：-￥" + bonus);
		List<OrderGoods> goods = order.getProducts() != null ? order.getProducts() : new ArrayList<OrderGoods>();
		((ListView) findViewById(R.id.listView)).setAdapter(new OrderDetialAdapter(goods, this));
		showState();
		loadReceiver();
	}

	private void showState() {
		// pay_status "0" reads 待支付 and "1" reads 付款中; any other value, null included, reads 已付款.
		// Shipping reads the same way: "1" 已发货, "2" 已收货, anything else 未发货.
		String pay = "0".equals(order.getPay_status()) ? "待支付" : "1".equals(order.getPay_status()) ? "付款中" : "已付款";
		String shipping = "1".equals(order.getShipping_status()) ? "已发货"
				: "2".equals(order.getShipping_status()) ? "已收货" : "未发货";
		tvStatus.setText(pay + "  " + shipping);
		// Pay shows only for an unpaid order that is not a points order; pay_status "0" with
		// amount "0.00" stays hidden.
		tvPay.setVisibility("0".equals(order.getPay_status()) && !"0.00".equals(order.getOrder_amount())
				? View.VISIBLE : View.GONE);
		// Confirm shows only while the order is shipped but not yet received.
		tvConfirm.setVisibility("1".equals(order.getShipping_status()) ? View.VISIBLE : View.GONE);
	}

	/** The receiver of the order, from the order's detail. */
	private void loadReceiver() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_sn", order.getOrder_sn());
		params.put("user_id", getPreferenceString("user"));
		// No loading dialog here; on failure or a status other than "1", the receiver lines keep
		// their layout text.
		aq.ajax(URLs.ORDERDETAIL, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				if (json == null || !"1".equals(json.optString("status"))) {
					return;
				}
				JSONObject info = json.optJSONObject("info");
				JSONArray infos = json.optJSONArray("info");
				// "info" may come as an object or an array; optJSONObject gives null for an array,
				// and the array's first element is used then.
				if (info == null && infos != null && infos.length() > 0) {
					info = infos.optJSONObject(0);
				}
				if (info != null) {
					tvReceiver.setText("收货人：" + info.optString("consignee") + "  " + info.optString("mobile"));
					tvAddress.setText("收货地址：" + info.optString("address"));
				}
			}
		});
	}

	@Override
	public void setListener() {
		findViewById(R.id.fanhui).setOnClickListener(this);
		tvPay.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.tvPay:
			pay();
			break;
		case R.id.tvConfirm:
			confirm();
			break;
		default:
			break;
		}
	}

	private void pay() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", getPreferenceString("user"));
		params.put("order_sns", order.getOrder_sn());
		loaddingDialog.show();
		aq.ajax(URLs.PUCHAR, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				loaddingDialog.hide();
				if (json == null) {
					T.show(OrderDetailActivity.this, "网络错误", 0);
				} else if ("1".equals(json.optString("status"))) {
					// "sns" holds the number of the order being paid, for the payment result
					// screen.
					savePreferenceString("sns", order.getOrder_sn());
					// An order already placed: WXPayEntryActivity's one-goods branch then finds no cart row to remove.
					savePreferenceString("accountType", "0");
					// The goods and shop ids are blanked so none left from an earlier purchase
					// remain in the preferences.
					savePreferenceString("good_id", "");
					savePreferenceString("shop_id", "");
					// The server's "info" object is passed as it is, or null if absent.
					AccountCenterActivity.payByWeChat(OrderDetailActivity.this, order.getOrder_sn(),
							json.optJSONObject("info"));
				} else {
					T.show(OrderDetailActivity.this, json.optString("info"), 0);
				}
			}
		});
	}

	private void confirm() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_sn", order.getOrder_sn());
		loaddingDialog.show();
		aq.ajax(URLs.QUERYRECEIVE, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				loaddingDialog.hide();
				// Any failure, including a status other than "1", shows 网络错误 rather than the
				// server's text.
				if (json != null && "1".equals(json.optString("status"))) {
					T.show(OrderDetailActivity.this, json.optString("info"), 0);
					tvConfirm.setVisibility(View.GONE);
					// The status text is the pay word, two spaces, then the shipping word;
					// splitting on one space gives the pay word first. For example, "已付款  已发货"
					// becomes "已付款", then "已付款  已收货".
					String pay = tvStatus.getText().toString().split(" ")[0];
					tvStatus.setText(pay + "  已收货");
				} else {
					T.show(OrderDetailActivity.this, "网络错误", 0);
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		Bundle extras = getIntent().getExtras();
		String from = extras == null ? null : extras.getString("activity");
		// These names must match the values each order list puts under "activity"; an unknown or
		// missing name just finishes.
		if ("orderActivity".equals(from)) {
			gotoActivity(WholeOrderActivity.class, true);
		} else if ("DaizhifuOrderActivity".equals(from)) {
			gotoActivity(DaizhifuOrderActivity.class, true);
		} else if ("LoseEfficacyOrderActivity".equals(from)) {
			gotoActivity(LoseEfficacyOrderActivity.class, true);
		} else {
			finish();
		}
	}
}
