/*
 * Binds shopping-cart entries into swipeable rows and applies cart edits made from a row. Each row
 * wraps the item layout in a SlideView. Its two delete controls remove the entry from the local
 * database and from shopCarts, while plus and minus change the in-memory amount. After each change
 * the adapter calls the Caculate callback, sends the "com.dalrevex.shopcart" broadcast and
 * refreshes the list. setCaculate must be called before any of these controls is used, because
 * every handler calls caculate directly.
 */
package com.dalrevex.beiqi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.GoodDetailActivity;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.bean.shopEntity.ShopInfoId;
import com.dalrevex.beiqi.view.SlideView;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.List;

/**
 * 购物车Item
 */
public class ShopCartAdapter extends BaseAdapter {
	/**
	 * Hook supplied by the owner and run after each amount change or deletion, once shopCarts
	 * already holds the new state.
	 */
	public Caculate caculate;

	public void setCaculate(Caculate caculate) {
		this.caculate = caculate;
	}

	public Caculate getCaculate() {
		return caculate;
	}

	private List<ShopCart> shopCarts;
	private LayoutInflater mInflater;
	private Context context;

	public void setShopCarts(List<ShopCart> shopCarts) {
		this.shopCarts = shopCarts;
	}

	public List<ShopCart> getShopCarts() {
		return shopCarts;
	}

	/**
	 * One broadcast intent with a fixed action, built once and sent again after each cart change.
	 */
	Intent intent;

	public ShopCartAdapter(List<ShopCart> shopcarts, Context context) {
		shopCarts = shopcarts;
		mInflater = LayoutInflater.from(context);
		this.context = context;
		intent = new Intent("com.dalrevex.shopcart");
	}

	@Override
	public int getCount() {
		return shopCarts.size();
	}

	@Override
	public Object getItem(int position) {
		return shopCarts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows arrive as the SlideView built below, so the cast holds for any view this
		// adapter returned.
		SlideView slideView = (SlideView) convertView;
		final ShopCart shopCart = shopCarts.get(position);
		
		ViewHolder vh;
		if (slideView == null) {
			View itemView = mInflater.inflate(R.layout.item_shopcart, null);

			slideView = new SlideView(context);
			slideView.setContentView(itemView);

			vh = new ViewHolder(slideView);
			slideView.setTag(vh);
		} else {
			vh = (ViewHolder) slideView.getTag();
		}
		// Storing the row on the entry links the data to its current view. shrink collapses the
		// row, so a recycled view that was left swiped open shows closed.
		shopCart.slideView = slideView;
		shopCart.slideView.shrink();
		// 加载图片
		ImageLoader.getInstances().displayImage(
				"http://203.0.113.10:81/beiqi/" + shopCart.getImage(),
				vh.shopcar_goods_image);
		// Promoted entries (is_promote "1") get red text and a "(特)" prefix, and a non-empty attr
		// is appended in parentheses. For example, name "Tea" with attr "500g" and promoted gives
		// "(特)Tea(500g)"; unpromoted with an empty attr gives just "Tea" in black.
		if (!shopCart.getIs_promote().equals("1")) {
			if (shopCart.getAttr().equals("")) {
				vh.shopcar_title_text.setTextColor(context.getResources()
						.getColor(R.color.black));
				vh.shopcar_title_text.setText(shopCart.getName());
			} else {
				vh.shopcar_title_text.setTextColor(context.getResources()
						.getColor(R.color.black));
				vh.shopcar_title_text.setText(shopCart.getName() + "("
						+ shopCart.getAttr() + ")");
			}
		} else {
			if (shopCart.getAttr().equals("")) {
				vh.shopcar_title_text.setTextColor(context.getResources()
						.getColor(R.color.red));
				vh.shopcar_title_text.setText("(特)" + shopCart.getName());
			} else {
				vh.shopcar_title_text.setTextColor(context.getResources()
						.getColor(R.color.red));
				vh.shopcar_title_text.setText("(特)" + shopCart.getName() + "("
						+ shopCart.getAttr() + ")");
			}
		}
		// Amount is an int, so appending "" turns it into text; an int passed directly to setText
		// would be read as a resource id.
		vh.tv_goid.setText(shopCart.getAmount() + "");
		vh.shopcar_oprice_text.setText(shopCart.getOrginalPrice() + "");
		vh.shopcar_nprice_text.setText("￥" + shopCart.getPrice() + "");

		vh.ivDelte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DbUtils dbUtils = DbUtils.create(context);
					// 没有属性时按商品id删除
					if (shopCart.getAttr().equals("")) {
						dbUtils.delete(ShopCart.class, WhereBuilder.b("goods_id", "=",
								shopCart.getGoods_id()));
						// 判断是否还有此shopinfo
						List<ShopCart> list = dbUtils.findAll(Selector
								.from(ShopCart.class)
								.where(WhereBuilder.b("shop_id", "=",
										shopCart.getShop_id())));
						// 无
						if (list == null || list.size() == 0) {
							// When no cart rows remain for this shop, its ShopInfoId row is
							// removed too, so a shop with no items left has no ShopInfoId row.
							dbUtils.delete(ShopInfoId.class, WhereBuilder.b(
									"shop_id", "=", shopCart.getShop_id()));
						}
					} else {
						// Items with an attribute are deleted by goods id and attr value together.
						dbUtils.delete(ShopCart.class, WhereBuilder.b("goods_id", "=",
								shopCart.getGoods_id()).and("attr", "=", shopCart.getAttr()));
						// 判断是否还有此shopinfo
						List<ShopCart> list = dbUtils.findAll(Selector
								.from(ShopCart.class)
								.where(WhereBuilder.b("shop_id", "=",
										shopCart.getShop_id())));
						// 无
						if (list == null || list.size() == 0) {
							dbUtils.delete(ShopInfoId.class, WhereBuilder.b(
									"shop_id", "=", shopCart.getShop_id()));
						}
					}

					// The list entry is removed only after the database deletes finish; an
					// exception skips removal and refresh. Removing before calculate lets the
					// recomputed state exclude the entry.
					shopCarts.remove(position);
					caculate.calculate();
					context.sendBroadcast(intent);
					ShopCartAdapter.this.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Reads goods_id and shop_id through position at click time rather than from the captured
		// shopCart, and tells the detail screen it came from the cart.
		vh.shopcar_goods_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("goods_id", shopCarts.get(position).getGoods_id());
				bundle.putString("shop_id", shopCarts.get(position).getShop_id());
				bundle.putString("activity", "ShopCartActivity");
				Intent intent = new Intent();
				intent.setClass(context, GoodDetailActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		// 删除
		vh.deleteHolder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the ivDelte deletion steps for the slide-out delete area; here a failure
				// is caught without any output.
				try {
					DbUtils dbUtils = DbUtils.create(context);
					if (shopCart.getAttr().equals("")) {
						dbUtils.delete(ShopCart.class, WhereBuilder.b("goods_id", "=",
								shopCart.getGoods_id()));
						// 判断是否还有此shopinfo
						List<ShopCart> list = dbUtils.findAll(Selector
								.from(ShopCart.class)
								.where(WhereBuilder.b("shop_id", "=",
										shopCart.getShop_id())));
						// 无
						if (list == null || list.size() == 0) {
							dbUtils.delete(ShopInfoId.class, WhereBuilder.b(
									"shop_id", "=", shopCart.getShop_id()));
						}
					} else {

						dbUtils.delete(ShopCart.class, WhereBuilder.b("goods_id", "=",
								shopCart.getGoods_id()).and("attr", "=", shopCart.getAttr()));
						// 判断是否还有此shopinfo
						List<ShopCart> list = dbUtils.findAll(Selector
								.from(ShopCart.class)
								.where(WhereBuilder.b("shop_id", "=",
										shopCart.getShop_id())));
						// 无
						if (list == null || list.size() == 0) {
							dbUtils.delete(ShopInfoId.class, WhereBuilder.b(
									"shop_id", "=", shopCart.getShop_id()));
						}
					}
					shopCarts.remove(position);
					caculate.calculate();
					context.sendBroadcast(intent);
					ShopCartAdapter.this.notifyDataSetChanged();

				} catch (Exception e) {

				}
			}
		});
		vh.iv_minus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int i = shopCart.getAmount();
				// Amount never drops below 1 here. At 2 a tap gives 1; at 1 nothing changes and no
				// broadcast is sent. Only the in-memory entry changes; this handler writes nothing
				// to the database.
				if (i > 1) {
					i--;
					shopCart.setAmount(i);
					caculate.calculate();
					ShopCartAdapter.this.notifyDataSetChanged();
					context.sendBroadcast(intent);
				}
			}
		});
		vh.iv_plus.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// No upper bound: each tap adds one, so 3 becomes 4. Totals, list and broadcast
				// listeners are then updated as for minus.
				int i = shopCart.getAmount();
				i++;
				shopCart.setAmount(i);
				caculate.calculate();
				ShopCartAdapter.this.notifyDataSetChanged();
				context.sendBroadcast(intent);
			}
		});

		return slideView;
	}

	/**
	 * Reads a string from the private userinfo_pref preferences and returns "" when the key is
	 * absent.
	 */
	public String getPreferenceString(String key) {
		return context.getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE).getString(key,"");
	}

	/**
	 * Holds the views found once per inflated row, so rebinding skips findViewById. They are
	 * looked up through the SlideView, which contains the item layout.
	 */
	class ViewHolder {

		private ImageView shopcar_goods_image; // 产品图片
		private TextView shopcar_title_text; // 商品名称
		private TextView shopcar_oprice_text;// 原价及现价
		private TextView shopcar_nprice_text;

		private ImageView ivDelte;
		private TextView tv_goid;
		private ImageView iv_plus;
		private ImageView iv_minus;
		private TextView tvAttr;

		public RelativeLayout deleteHolder;

		ViewHolder(View view) {
			shopcar_goods_image = (ImageView) view
					.findViewById(R.id.shopcar_goods_image);
			shopcar_title_text = (TextView) view
					.findViewById(R.id.shopcar_title_text);
			shopcar_oprice_text = (TextView) view
					.findViewById(R.id.shopcar_oprice_text);
			shopcar_nprice_text = (TextView) view
					.findViewById(R.id.shopcar_nprice_text);

			ivDelte = (ImageView) view.findViewById(R.id.ivDelte);
			tv_goid = (TextView) view.findViewById(R.id.tv_goid);
			iv_plus = (ImageView) view.findViewById(R.id.iv_plus);
			iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
			deleteHolder = (RelativeLayout) view.findViewById(R.id.holder);
			tvAttr = (TextView) view.findViewById(R.id.tvAttr);

		}
	}

	public interface Caculate {
		public void calculate();
	}
}
