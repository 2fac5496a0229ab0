/*
 * Builds the settlement screen from rows of the local database and sends them as one order or one
 * points exchange. initView tells a fresh start from a return trip through the address list by the
 * "shopCart" bundle, and it clears the vouchers only on a fresh start. Voucher state lives in two
 * places: the youhou amount on each stored ShopInfoId row, and the static chosenBonus map of bonus
 * ids. Both outlast this screen being finished and reopened. showList recomputes the list and
 * totals from the database each time it runs: at start, after the vouchers arrive and after a
 * voucher is chosen. order and exchange rebuild their rows at submit time.
 */
package com.dalrevex.beiqi.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.AccountCenterOrderAdapter;
import com.dalrevex.beiqi.adapter.AccountCenterOrderSoOnAdapter;
import com.dalrevex.beiqi.adapter.IntegerShopAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.IntegerShopEntity;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.bean.VoucherUnuse;
import com.dalrevex.beiqi.bean.shopEntity.ShopInfoId;
import com.dalrevex.beiqi.cache.DataCacheImpl;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.tools.URLs;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.beiqi.wxapi.WXPayEntryActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 确认订单 (settlement). The goods screens open it with the rows of the local cart to settle:
 * <ul>
 * <li>one goods ("accountType" = its goods_id, from GoodDetailActivity and ComboActivity): the cart
 * rows of that goods (and of the chosen "attr" preference), shown by AccountCenterOrderSoOnAdapter;</li>
 * <li>the whole cart (ShopCartActivity, or no goods id): every shop's rows, by
 * AccountCenterOrderAdapter;</li>
 * <li>"activity" = "IntegerShopActivity": the points-shop rows (IntegerShopEntity) to exchange.</li>
 * </ul>
 * The address is the one picked in MailAddrListActivity (it reopens this screen with "consignee",
 * "phone", "address", "zipcode" and the first extras under "shopCart"), else the saved default,
 * else the first of the user's address list. A shop's voucher is picked in VoucherUseActivity
 * (request 3; "youhui", "shop_id", "bonus_id" come back) and kept on the shop's ShopInfoId row, so
 * the adapters subtract it. The user's unused vouchers are cached first, as the adapters look there.
 * <p>
 * 提交订单 sends the order to pay_forOrders (points goods to go_exchagegoods), keeps the order
 * number in the "sns" preference and goes on to the WeChat payment (WXPayEntryActivity).
 */
public class AccountCenterActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * onActivityResult acts only on this request code, and only with RESULT_OK and extras present.
	 */
	private static final int CHOOSE_VOUCHER = 3;

	/** The vouchers chosen per shop (shop_id to comma separated bonus ids) for this settlement. */
	private static final Map<String, String> chosenBonus = new HashMap<String, String>();

	/**
	 * Holds either the "shopCart" bundle brought back from the address list or a copy of the
	 * starting extras. It is handed to MailAddrListActivity so the reopened screen settles the
	 * same goods.
	 */
	private Bundle args;
	/**
	 * from switches on points mode ("IntegerShopActivity"). An empty goodsId means the whole cart;
	 * otherwise only that goods is settled.
	 */
	private String from, goodsId;
	/**
	 * showAddress never leaves these null. An empty consignee or address blocks submission.
	 */
	private String consignee = "", phone = "", address = "", zipcode = "";
	private ListView listView;
	private TextView tvConsignee, tvPhone, tvAddress, tvTotal, tvSpare;
	private LoaddingDialog loaddingDialog;
	private DataCacheImpl dataCacheImpl;
	/**
	 * Always two decimals, e.g. 22.5 shows as 22.50.
	 */
	private final DecimalFormat df = new DecimalFormat("0.00");
	/** The points-shop rows shown, in points mode. */
	private List<IntegerShopEntity> points = new ArrayList<IntegerShopEntity>();

	@Override
	public void initView() {
		setContentView(R.layout.activity_account_center);
		listView = (ListView) findViewById(R.id.listView);
		tvConsignee = (TextView) findViewById(R.id.tvConsignee);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvTotal = (TextView) findViewById(R.id.tvTotal);
		tvSpare = (TextView) findViewById(R.id.tvSpare);
		loaddingDialog = new LoaddingDialog(this);
		dataCacheImpl = new DataCacheImpl(this);

		Bundle extras = getIntent().getExtras();
		args = getIntent().getBundleExtra("shopCart");
		// A "shopCart" bundle means the address list reopened this screen within the same
		// settlement, so the vouchers chosen earlier are kept.
		boolean back = args != null;
		if (args == null) {
			// On a fresh start a copy of the extras serves as args, so "activity" and
			// "accountType" are read the same way in both cases.
			args = extras != null ? new Bundle(extras) : new Bundle();
		}
		from = args.getString("activity", "");
		goodsId = args.getString("accountType", "");
		if (!back) {
			startSettlement();
		}
		// The address is read from the top-level extras, which carry the consignee fields only
		// when coming back from the address list.
		readAddress(extras);
		showList();
		// Points exchanges use no vouchers.
		if (!isPoints()) {
			loadVouchers();
		}
	}

	private boolean isPoints() {
		return "IntegerShopActivity".equals(from);
	}

	/** A new settlement starts without vouchers. */
	private void startSettlement() {
		// chosenBonus is static, so without this it would still hold bonus ids from an earlier
		// settlement.
		chosenBonus.clear();
		try {
			List<ShopInfoId> shops = dbUtils.findAll(ShopInfoId.class);
			if (shops != null) {
				for (ShopInfoId shop : shops) {
					// Zeroes the voucher amount of every stored shop, not only the shops being
					// settled, because showList and order subtract youhou from whichever shops
					// their rows involve.
					shop.setYouhou("0.00");
					dbUtils.update(shop);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readAddress(Bundle extras) {
		// Order of preference: an address handed back in the extras, then the saved default
		// (province, city and street joined with no separator), then the first address on the
		// server's list.
		if (extras != null && !TextUtils.isEmpty(extras.getString("consignee"))) {
			showAddress(extras.getString("consignee"), extras.getString("phone"), extras.getString("address"),
					extras.getString("zipcode"));
		} else if (!getPreferenceString("defaultReciever").equals("")) {
			showAddress(getPreferenceString("defaultReciever"), getPreferenceString("defaultPhonenum"),
					getPreferenceString("defaultProvinceName") + getPreferenceString("defaultStrCityName")
							+ getPreferenceString("defaultStreet"), "");
		} else {
			loadFirstAddress();
		}
	}

	private void showAddress(String name, String mobile, String where, String zip) {
		consignee = name == null ? "" : name;
		phone = mobile == null ? "" : mobile;
		address = where == null ? "" : where;
		zipcode = zip == null ? "" : zip;
		// An empty consignee shows the prompt to pick an address in place of a name.
		tvConsignee.setText(consignee.equals("") ? "请选择收货地址" : "收货人：" + consignee);
		tvPhone.setText(phone);
		tvAddress.setText(address);
	}

	private void loadFirstAddress() {
		// Clears the fields first, so the prompt shows until the server answers.
		showAddress("", "", "", "");
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", getPreferenceString("user"));
		aq.ajax(URLs.ADDRESSLIST, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				// Ignores a failed answer, a status other than "1", and an answer that arrives
				// after an address has already been filled in.
				if (json == null || !"1".equals(json.optString("status")) || !consignee.equals("")) {
					return;
				}
				JSONArray list = json.optJSONArray("info");
				// Takes the first entry of info. A missing or empty array leaves the prompt
				// showing.
				JSONObject first = list == null ? null : list.optJSONObject(0);
				if (first != null) {
					showAddress(first.optString("consignee"), first.optString("mobile"),
							first.optString("province") + first.optString("city") + first.optString("district"),
							first.optString("zipcode"));
				}
			}
		});
	}

	/** The user's unused vouchers go to the local cache, where the shop rows look for them. */
	private void loadVouchers() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", getPreferenceString("user"));
		aq.ajax(URLs.MyDaijinquan, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				if (json == null || !"1".equals(json.optString("status"))) {
					return;
				}
				try {
					// The path is infos.info.unusedinfo. A missing array counts as no vouchers,
					// while a missing object throws and leaves the cache as it was.
					JSONArray unused = json.getJSONObject("infos").getJSONObject("info").optJSONArray("unusedinfo");
					List<VoucherUnuse> vouchers = unused == null ? new ArrayList<VoucherUnuse>()
							: new Gson().<List<VoucherUnuse>>fromJson(unused.toString(),
									new TypeToken<List<VoucherUnuse>>() {
									}.getType());
					// Replaces the cache wholesale: old entries go before new ones are added, so
					// only the server's current unused vouchers remain.
					List old = dataCacheImpl.findAll(VoucherUnuse.class);
					if (old != null && old.size() > 0) {
						dataCacheImpl.removeListCache(old);
					}
					if (vouchers.size() > 0) {
						dataCacheImpl.addListCache(vouchers);
					}
					// Rebuilds the list so the adapters see the refreshed cache.
					showList();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	// ---- what is settled ----

	private List<ShopCart> cartRows() {
		List<ShopCart> rows = null;
		try {
			// No goods id takes every cart row. A saved "attr" narrows one goods to that
			// attribute; otherwise all rows of the goods are taken.
			if (goodsId.equals("")) {
				rows = dbUtils.findAll(ShopCart.class);
			} else if (!getPreferenceString("attr").equals("")) {
				rows = dbUtils.findAll(Selector.from(ShopCart.class).where(
						WhereBuilder.b("goods_id", "=", goodsId).and("attr", "=", getPreferenceString("attr"))));
			} else {
				rows = dbUtils.findAll(Selector.from(ShopCart.class).where(WhereBuilder.b("goods_id", "=", goodsId)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never null. A failed query gives an empty list, which order reports as an empty cart.
		return rows != null ? rows : new ArrayList<ShopCart>();
	}

	/** The shops of the rows settled, each once, as stored (with the chosen voucher). */
	private List<ShopInfoId> shops(List<ShopCart> rows) {
		List<ShopInfoId> shops = new ArrayList<ShopInfoId>();
		List<String> seen = new ArrayList<String>();
		for (ShopCart row : rows) {
			// Keyed by shop_id, so a shop with several rows appears once. Shops with no stored
			// ShopInfoId row are left out, and so is their voucher amount.
			if (seen.contains(row.getShop_id())) {
				continue;
			}
			seen.add(row.getShop_id());
			try {
				ShopInfoId shop = dbUtils.findFirst(Selector.from(ShopInfoId.class)
						.where(WhereBuilder.b("shop_id", "=", row.getShop_id())));
				if (shop != null) {
					shops.add(shop);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return shops;
	}

	private List<IntegerShopEntity> pointRows() {
		List<IntegerShopEntity> rows = new ArrayList<IntegerShopEntity>();
		try {
			List<IntegerShopEntity> all = dbUtils.findAll(IntegerShopEntity.class);
			if (all != null) {
				for (IntegerShopEntity row : all) {
					// Only rows with a positive count are shown. A count that does not parse
					// counts as 0.
					if (number(row.getGoods_number()) > 0) {
						rows.add(row);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rows;
	}

	private static int number(String text) {
		try {
			// Null or non-numeric text gives 0, because the NullPointerException from trim is
			// caught too; "3 " gives 3.
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static double amount(String text) {
		try {
			// Same rule for amounts: null or unreadable text gives 0, and " 4.5" gives 4.5.
			return Double.parseDouble(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private int pointTotal(List<IntegerShopEntity> rows) {
		int total = 0;
		for (IntegerShopEntity row : rows) {
			// Multiplies each row's count by its points and sums the results: 2 of a 150-point
			// item plus 1 of an 80-point item gives 380.
			total += number(row.getGoods_number()) * number(row.getExchange_integral());
		}
		return total;
	}

	private void showPoints() {
		tvTotal.setText("所需积分：" + pointTotal(points));
		// Points mode shows no savings line.
		tvSpare.setText("");
	}

	private void showList() {
		if (isPoints()) {
			// The rows' counts can be changed on the list, so the total follows the adapter.
			points = pointRows();
			// exchange later reads the same points list that this adapter is given.
			final IntegerShopAdapter adapter = new IntegerShopAdapter(this, points);
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					showPoints();
				}
			});
			listView.setAdapter(adapter);
			showPoints();
			return;
		}
		List<ShopCart> rows = cartRows();
		List<ShopInfoId> shops = shops(rows);
		// The whole cart uses the per-shop adapter; one goods uses the adapter that also takes
		// goodsId.
		if (goodsId.equals("")) {
			listView.setAdapter(new AccountCenterOrderAdapter(this, shops));
		} else {
			listView.setAdapter(new AccountCenterOrderSoOnAdapter(this, shops, goodsId));
		}
		// Example: rows at price 10 × 2 and 5 × 1, with original prices 12 × 2 and 5 × 1, plus a
		// 3.00 voucher, give total 25, original 29 and bonus 3.
		double total = 0, original = 0, bonus = 0;
		for (ShopCart row : rows) {
			total += row.getPrice() * row.getAmount();
			original += row.getOrginalPrice() * row.getAmount();
		}
		for (ShopInfoId shop : shops) {
			bonus += amount(shop.getYouhou() == null ? "" : shop.getYouhou());
		}
		// Clamped at 0, so vouchers larger than the goods total never show a negative amount; with
		// the numbers above this shows 22.00.
		tvTotal.setText("实付款：￥" + df.format(Math.max(0, total - bonus)));
		// Savings are the list-price discount, never negative, plus the vouchers: 4 + 3 shows
		// 7.00. Zero savings blanks the line.
		double spare = Math.max(0, original - total) + bonus;
		tvSpare.setText(spare > 0 ? "共优惠：￥" + df.format(spare) : "");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != CHOOSE_VOUCHER || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
			return;
		}
		Bundle result = data.getExtras();
		String shopId = result.getString("shop_id");
		try {
			ShopInfoId shop = dbUtils.findFirst(Selector.from(ShopInfoId.class).where(WhereBuilder.b("shop_id", "=", shopId)));
			if (shop != null) {
				// Stored as two-decimal text. A missing or unreadable "youhui" becomes "0.00".
				shop.setYouhou(df.format(amount(result.getString("youhui", "0"))));
				dbUtils.update(shop);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Recorded even when no stored shop matched, but order reads only the ids of shops found
		// for the settled rows.
		chosenBonus.put(shopId, result.getString("bonus_id", ""));
		// Redraws so the chosen voucher is subtracted in the shop row and in the totals.
		showList();
	}

	@Override
	public void setListener() {
		findViewById(R.id.fanhui).setOnClickListener(this);
		findViewById(R.id.addressLayout).setOnClickListener(this);
		findViewById(R.id.tvSubmit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			finish();
			break;
		case R.id.addressLayout:
			// The address list reopens this screen with the chosen address and these extras.
			Intent intent = new Intent(this, MailAddrListActivity.class);
			intent.putExtra("type", "acountCenter");
			intent.putExtra("shopCart", args);
			startActivity(intent);
			// The address list starts a fresh copy of this screen and returns no result, so this
			// one closes; args lets the new copy settle the same goods.
			finish();
			break;
		case R.id.tvSubmit:
			// A consignee and an address are required for points exchanges too.
			if (consignee.equals("") || address.equals("")) {
				T.show(this, "请选择收货地址", 0);
			} else if (isPoints()) {
				exchange();
			} else {
				order();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fields shared by orders and points exchanges.
	 */
	private Map<String, String> orderParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", getPreferenceString("user"));
		params.put("consignee", consignee);
		params.put("mobile", phone);
		params.put("address", address);
		params.put("zipcode", zipcode);
		return params;
	}

	private void order() {
		List<ShopCart> rows = cartRows();
		// The rows are reread at submit time and not taken from what showList drew.
		if (rows.size() == 0) {
			T.show(this, "亲你还没有购物呢", 0);
			return;
		}
		JSONArray goods = new JSONArray();
		double total = 0, bonus = 0;
		try {
			for (ShopCart row : rows) {
				JSONObject line = new JSONObject();
				line.put("goods_id", row.getGoods_id());
				line.put("goods_name", row.getName());
				line.put("goods_number", row.getAmount());
				// goods_price is sent as two-decimal text, while order_amount below is computed
				// from the raw prices.
				line.put("goods_price", df.format(row.getPrice()));
				line.put("attr", row.getAttr() == null ? "" : row.getAttr());
				line.put("shop_id", row.getShop_id());
				goods.put(line);
				total += row.getPrice() * row.getAmount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		StringBuilder bonusIds = new StringBuilder();
		for (ShopInfoId shop : shops(rows)) {
			bonus += amount(shop.getYouhou() == null ? "" : shop.getYouhou());
			String ids = chosenBonus.get(shop.getShop_id());
			if (!TextUtils.isEmpty(ids)) {
				// Joined with commas across shops: bonus ids "12" and "15,16" give "12,15,16".
				bonusIds.append(bonusIds.length() > 0 ? "," : "").append(ids);
			}
		}
		Map<String, String> params = orderParams();
		params.put("goods", goods.toString());
		params.put("bonus_id", bonusIds.toString());
		params.put("bonus", df.format(bonus));
		// The same clamped total that showList displays.
		params.put("order_amount", df.format(Math.max(0, total - bonus)));
		// How WXPayEntryActivity clears the cart once paid: one goods ("0") or the whole cart ("2").
		if (goodsId.equals("")) {
			savePreferenceString("accountType", "2");
		} else {
			savePreferenceString("accountType", "0");
			savePreferenceString("good_id", goodsId);
			// rows has at least one entry here, checked above, so get(0) cannot fail; the shop
			// saved is the first row's.
			savePreferenceString("shop_id", rows.get(0).getShop_id());
		}
		loaddingDialog.show();
		aq.ajax(URLs.PUCHAR, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				// Hidden before any branch, so the dialog closes on every outcome.
				loaddingDialog.hide();
				if (json == null) {
					T.show(AccountCenterActivity.this, "网络错误", 0);
					return;
				}
				if (!"1".equals(json.optString("status"))) {
					T.show(AccountCenterActivity.this, json.optString("info"), 0);
					return;
				}
				JSONObject info = json.optJSONObject("info");
				// Reads order_sns and falls back to order_sn. With no info object the saved order
				// number is empty.
				String sns = info == null ? "" : info.optString("order_sns", info.optString("order_sn"));
				savePreferenceString("sns", sns);
				// The vouchers are spent with this order, so they are not carried into the next
				// settlement.
				chosenBonus.clear();
				payByWeChat(AccountCenterActivity.this, sns, info);
				finish();
			}
		});
	}

	private void exchange() {
		final List<IntegerShopEntity> rows = new ArrayList<IntegerShopEntity>();
		// Submits only the rows whose count is still positive after editing on the list.
		for (IntegerShopEntity row : points) {
			if (number(row.getGoods_number()) > 0) {
				rows.add(row);
			}
		}
		if (rows.size() == 0) {
			T.show(this, "请选择要兑换的商品", 0);
			return;
		}
		JSONArray goods = new JSONArray();
		try {
			for (IntegerShopEntity row : rows) {
				JSONObject line = new JSONObject();
				line.put("goods_id", row.getGoods_id());
				line.put("goods_name", row.getGoods_name());
				line.put("goods_number", row.getGoods_number());
				line.put("exchange_integral", row.getExchange_integral());
				goods.put(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> params = orderParams();
		params.put("goods", goods.toString());
		// The points sent are recomputed from the filtered rows, the same sum that showPoints
		// displays.
		params.put("integral", String.valueOf(pointTotal(rows)));
		loaddingDialog.show();
		aq.ajax(URLs.INTEGRALACCOUNT, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				loaddingDialog.hide();
				if (json == null) {
					T.show(AccountCenterActivity.this, "网络错误", 0);
					return;
				}
				// The server's message is shown on success and on failure alike.
				T.show(AccountCenterActivity.this, json.optString("info"), 0);
				if ("1".equals(json.optString("status"))) {
					try {
						// The exchanged rows leave the local points cart only after success.
						dbUtils.deleteAll(rows);
					} catch (Exception e) {
						e.printStackTrace();
					}
					gotoActivity(WholeOrderActivity.class, true);
				}
			}
		});
	}

	/**
	 * Goes on to the WeChat payment of the orders numbered sns. The payment's answer arrives in
	 * WXPayEntryActivity, started with the order numbers ("order_sns") and the payment fields the
	 * server gave (the strings of info).
	 */
	static void payByWeChat(Activity from, String sns, JSONObject info) {
		Intent intent = new Intent(from, WXPayEntryActivity.class);
		intent.putExtra("order_sns", sns);
		if (info != null) {
			Iterator<String> keys = info.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = info.opt(key);
				// Copies only string and number values, as strings. Nested objects, arrays,
				// booleans and nulls are left out.
				if (value instanceof String || value instanceof Number) {
					intent.putExtra(key, String.valueOf(value));
				}
			}
		}
		from.startActivity(intent);
	}
}
