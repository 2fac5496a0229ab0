/*
 * Shopping cart screen backed by the local ShopCart table. onResume reloads every row, builds a
 * ShopCartAdapter over that list and registers this activity as the adapter's Caculate callback.
 * calculate() recomputes the per-item totals, writes each amount back to the database and
 * refreshes the summary labels through initData, which sums quantity, price, savings against
 * original price, and shipping. Checkout stores accountType "2". A user with no matching
 * BeiqiUsers row is sent to ValidateActivity, and any other user gets the displayed totals passed
 * to AccountCenterActivity. The "shopCart" preference decides whether the back arrow is shown, and
 * onPause clears it.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.ShopCartAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.ListViewCompat;
import com.renvavik.beiqiregister.ValidateActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ShopCartActivity
 * @Description: 购物车（可修改商品数量）
 */
public class ShopCartActivity extends BaseActivity implements ShopCartAdapter.Caculate, View.OnClickListener {

	private ListViewCompat listView;
	private ShopCartAdapter shopCartAdapter;
	private List<ShopCart> list;
	private ImageButton purchar; // 结算
	private TextView shopcar_goods_number; // 数量
	private TextView shopcar_total_price; // 总额
	private TextView shopcar_tprice_number; // 总价
	/**
	 * Holds the savings (original total minus current total), not a price. It is passed as "spare"
	 * at checkout.
	 */
	private TextView shopcar_orginal_number; // 优惠价
	private LinearLayout shopcartEmpty; // 空购物车
	private TextView yunfeicost; // 运费
	/**
	 * The back arrow is shown when this equals "shopCart"; onPause resets the preference to empty.
	 */
	private String fanhuiState;
	private ImageView fanhui;

	@Override
	public void initView() {
		setContentView(R.layout.activity_shopcart);
		listView = (ListViewCompat) findViewById(R.id.listView);
		shopcar_goods_number = (TextView) findViewById(R.id.shopcar_goods_number);
		shopcar_total_price = (TextView) findViewById(R.id.shopcar_total_price);
		shopcar_tprice_number = (TextView) findViewById(R.id.shopcar_tprice_number);
		shopcar_orginal_number = (TextView) findViewById(R.id.shopcar_orginal_number);
		shopcartEmpty = (LinearLayout) findViewById(R.id.shopcartEmpty);
		yunfeicost = (TextView) findViewById(R.id.yunfeicost);
		fanhui = (ImageView) findViewById(R.id.fanhui);
		list = new ArrayList<ShopCart>();
		purchar = (ImageButton) findViewById(R.id.purchar);
		fanhuiState = getPreferenceString("shopCart");
		if (fanhuiState.equals("shopCart")) {
			fanhui.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Loads every ShopCart row into list. If the query returns null or no rows, list becomes a new
	 * empty list and the empty-cart view is shown, so after initView the caller gets a non-null
	 * list.
	 */
	public List<ShopCart> testData() {
		try {
			list = dbUtils.findAll(ShopCart.class);
		} catch (Exception e) {
		}
		if (list != null && list.size() > 0) {
			initData(list);
		} else {
			list = new ArrayList<ShopCart>();
			shopcartEmpty.setVisibility(View.VISIBLE);
		}
		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		testData();
		// The adapter is rebuilt on every resume, so rows changed on other screens show up here.
		shopCartAdapter = new ShopCartAdapter(list, this);
		shopCartAdapter.setCaculate(this);
		listView.setAdapter(shopCartAdapter);
		// calculate() reads the items back from the adapter rather than from list.
		calculate();
	}

	@Override
	public void setListener() {
		purchar.setOnClickListener(this);
		fanhui.setOnClickListener(this);
	}

	/**
	 * 计算总价
	 */
	@Override
	public void calculate() {
		try {
			List<ShopCart> shopCarts = shopCartAdapter.getShopCarts();
			if (shopCarts != null && shopCarts.size() > 0) {
				for (ShopCart shopCart : shopCarts) {
					// The per-item total amount equals the quantity, and the total price is the
					// unit price times the quantity: for example, 12.5 × 3 = 37.5.
					int singleAmoun = shopCart.getAmount();
					shopCart.setTotalAmount(singleAmoun);
					double singlePrice = shopCart.getPrice() * shopCart.getAmount();
					shopCart.setTotalPrice(singlePrice);
					// Only the amount column is written back, matched by goods_id and attr; the totals are
					// set on the objects in memory only.
					dbUtils.update(shopCart, WhereBuilder.b("goods_id", "=", shopCart.getGoods_id()).and("attr", "=", shopCart.getAttr()), "amount");
					// initData recomputes every summary label from the whole list, so after the
					// last pass through the loop the labels cover all items.
					initData(shopCarts);
				}
				shopcartEmpty.setVisibility(View.GONE);
			} else {
				shopcartEmpty.setVisibility(View.VISIBLE);
				shopcar_goods_number.setText("0");
				shopcar_total_price.setText("0.00");
				shopcar_tprice_number.setText("0.00");
				shopcar_orginal_number.setText("0.00");
				shopcartEmpty.setVisibility(View.VISIBLE);
				yunfeicost.setText("0.00");
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 填充商品金额page
	 */
	private void initData(List<ShopCart> shopCarts) {
		if (shopCarts != null && shopCarts.size() > 0) {
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
			int totalAmount = 0;
			double totalPrice = 0;// 商品总金额
			double totalPriceOrginal = 0;// 商品原价
			double yunfeicostTotal = 0;
			for (int i = 0; i < shopCarts.size(); i++) {
				totalAmount += shopCarts.get(i).getAmount();
				// Example: two items priced 10 × 2 and 5 × 1, with original prices 12 and 5, give
				// a total of 25.00 and savings of (24 + 5) − 25 = 4.00.
				totalPrice += shopCarts.get(i).getPrice() * shopCarts.get(i).getAmount();
				totalPriceOrginal += shopCarts.get(i).getOrginalPrice() * shopCarts.get(i).getAmount();
				// The shipping price is stored as a string and multiplied per unit. A non-numeric
				// value throws NumberFormatException.
				yunfeicostTotal += Double.parseDouble(shopCarts.get(i).getShipping_price()) * shopCarts.get(i).getAmount();
			}
			shopcartEmpty.setVisibility(View.GONE);
			shopcar_goods_number.setText(String.valueOf(totalAmount));
			shopcar_total_price.setText(String.valueOf(df.format(totalPrice)));
			shopcar_tprice_number.setText(String.valueOf(df.format(totalPrice)));
			// The savings are the original total minus the current total, formatted to two
			// decimals.
			shopcar_orginal_number.setText(String.valueOf(df.format(totalPriceOrginal - totalPrice)));
			yunfeicost.setText(String.valueOf(df.format(yunfeicostTotal)));
		} else {
			shopcartEmpty.setVisibility(View.VISIBLE);
			shopcar_goods_number.setText("0");
			shopcar_total_price.setText("0.00");
			shopcar_tprice_number.setText("0.00");
			shopcar_orginal_number.setText("0.00");
			yunfeicost.setText("0.00");
			shopcartEmpty.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			Bundle bundle2 = new Bundle();
			bundle2.putString("goods_id", getPreferenceString("goodDetailGoodId"));
			gotoActivity(GoodDetailActivity.class, true, bundle2);
			break;
		case R.id.purchar:
			savePreferenceString("accountType", "2");// 购物车模式
			try {
				// Checkout requires a local BeiqiUsers row whose user_id matches the "user"
				// preference.
				BeiqiUsers user = dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
				if (user == null) {
					Bundle bundle = new Bundle();
					bundle.putString("activity", "ShopCartActivity");
					gotoActivity(ValidateActivity.class, false, bundle);
				} else {
					if (list != null && list.size() > 0) {
						Bundle bundle = new Bundle();
						bundle.putString("activity", "ShopCartActivity");
						// The totals are sent as the formatted label text, so they always carry
						// two decimals.
						bundle.putString("totalprice", shopcar_tprice_number.getText().toString());
						bundle.putString("spare", shopcar_orginal_number.getText().toString());
						gotoActivity(AccountCenterActivity.class, false, bundle);
					} else {
						T.show(this, "亲你还没有购物呢", 0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The preference is cleared so the back arrow stays hidden unless it is set to "shopCart"
		// again before the next initView.
		savePreferenceString("shopCart", "");

	}
}
