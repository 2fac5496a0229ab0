/*
 * Shows a bottom popup for choosing up to three product attributes and a quantity, and reports the
 * choice back through OnPopItemClickListener. The constructor inflates the layout and binds each
 * attribute category to a grid and an adapter. It then sets the unit price to the shop price plus
 * the selected attribute price of each category. Grid clicks, the plus and minus buttons and the
 * OK button all share goodMount, the attrNPrice fields and the text of tvPrice, which also serves
 * as the stored unit price. Call showAsDropDown to display the popup; OK and the cancel button
 * close it.
 */
package com.dalrevex.beiqi.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.AttrContentAdapter;
import com.dalrevex.beiqi.adapter.AttrContentThreeAdapter;
import com.dalrevex.beiqi.adapter.AttrContentTwoAdapter;
import com.dalrevex.beiqi.bean.AttrCategory;
import com.dalrevex.beiqi.bean.Attribute;
import com.dalrevex.beiqi.bean.Product;
import com.dalrevex.common.view.MyGridView;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("CommitPrefEdits")
public class BabyPopWindow implements PopupWindow.OnDismissListener, View.OnClickListener {

	/**
	 * Lowers the quantity but never below 1, then recomputes the total from the unit price
	 * currently shown in tvPrice; for example, quantity 3 at "12.50" becomes 2 and "25.00".
	 */
	private void setMinus() {
		if (goodMount > 1) {
			goodMount--;
		}
		tv_goid.setText(goodMount + "");
		tvTotalPrice.setText(df.format(goodMount * Double.parseDouble(tvPrice.getText().toString())));
	}

	/**
	 * Raises the quantity with no upper bound and recomputes the total the same way as setMinus.
	 */
	private void setPlus() {
		goodMount++;
		tv_goid.setText(goodMount + "");
		tvTotalPrice.setText(df.format(goodMount * Double.parseDouble(tvPrice.getText().toString())));
	}

	public TextView getTvPrice() {
		return tvPrice;
	}

	
	
	private int goodMount = 1;
	private TextView tvPrice;
	/**
	 * Replaces the view that both shows and stores the unit price; later total calculations parse
	 * this view's text.
	 */
	public void setTvPrice(TextView tvPrice) {
		this.tvPrice = tvPrice;
	}
	private TextView tvTotalPrice;
	private PopupWindow popupWindow;
	/**
	 * Changes the quantity used by later plus, minus and attribute clicks, but does not refresh
	 * tv_goid or the total.
	 */
	public void setGoodMount(int goodMount) {
		this.goodMount = goodMount;
	}
	/**
	 * Holds one map per attribute category in category order, each handed to that category's
	 * adapter; OK joins all their values into the attribute string.
	 */
	private List<Map<String,String>> listMap;
	private List<Map<String,String>> goodPrice;
	private List<String> attrsContent;
	private TextView tv_goid;
	private DecimalFormat df;
	private ImageView ivImg;
	public int getGoodMount() {
		return goodMount;
	}

	
	public List<Map<String, String>> getListMap() {
		return listMap;
	}

	public void setListMap(List<Map<String, String>> listMap) {
		this.listMap = listMap;
	}

	public void setAttrsContent(List<String> attrsContent) {
		this.attrsContent = attrsContent;
	}

	public List<String> getAttrsContent() {
		return attrsContent;
	}

	private TextView pop_ok;
	private TextView pop_del;
	
	private OnPopItemClickListener listener;
	private Product product;

	private ImageView iv_minus;

	private ImageView iv_plus;

	public void setOnItemClickListener(OnPopItemClickListener l) {
		this.listener = l;
	}
	
	

	@SuppressWarnings("deprecation")
	public BabyPopWindow(final Context context, final List<AttrCategory> attrCategoryies,final Product product) {
		this.product = product;
		// Locale.US makes the decimal separator a dot, so the formatted prices can be read back
		// with Double.parseDouble in setPlus, setMinus and the click handlers.
		df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.US)); 
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_popwindow, null);
		pop_ok = (TextView) view.findViewById(R.id.pop_ok);
		pop_del = (TextView) view.findViewById(R.id.pop_del);
		tv_goid = (TextView) view.findViewById(R.id.tv_goid);
		iv_minus = (ImageView) view.findViewById(R.id.iv_minus);
		tvPrice = (TextView) view.findViewById(R.id.tvPrice);
		iv_plus = (ImageView) view.findViewById(R.id.iv_plus);
		ivImg = (ImageView) view.findViewById(R.id.ivImg);
		tvTotalPrice = (TextView) view.findViewById(R.id.tvTotalPrice);
		
		final TextView attrCategory1 = (TextView) view.findViewById(R.id.attrCategory1);
		final TextView attrCategory2 = (TextView) view.findViewById(R.id.attrCategory2);
		final TextView attrCategory3 = (TextView) view.findViewById(R.id.attrCategory3);
		
		MyGridView myGv1 = (MyGridView) view.findViewById(R.id.myGv1);
		MyGridView myGv2 = (MyGridView) view.findViewById(R.id.myGv2);
		MyGridView myGv3 = (MyGridView) view.findViewById(R.id.myGv3);
		ImageLoader.getInstances().displayImage("http://203.0.113.10:81/shop/"+product.getGoods_img(), ivImg);
		
		//存储属性的名称和价格
		listMap = new ArrayList<Map<String,String>>();
		goodPrice = new ArrayList<Map<String,String>>();
		// Only indexes 0 to 2 are bound to the three grids; further categories add nothing, but
		// they still rerun the price lines at the end of each pass.
		if(attrCategoryies != null && attrCategoryies.size() > 0){
			for (int i = 0; i < attrCategoryies.size(); i++) {
				if(!attrCategoryies.get(i).equals("")){
					if(i == 0){
						// Starts with the first attribute's price, which tvPrice below includes.
						attr1Price = Double.parseDouble(attrCategoryies.get(0).getAttributes().get(0).getAttr_price());
						
						final Map<String, String> map = new HashMap<String,String>();
						final Map<String, String> price = new HashMap<String,String>();
						
						attrCategory1.setText(attrCategoryies.get(0).getAttrCategory());
						// The adapter gets this category's attribute list and the same map that is
						// stored in listMap at index 0.
						final AttrContentAdapter attrContentAdapter1 = new AttrContentAdapter(context, attrCategoryies.get(0).getAttributes(),map);
						myGv1.setAdapter(attrContentAdapter1);
						myGv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// Marks the tapped item as selected in the adapter, then switches
								// the image and this category's price to that item.
								attrContentAdapter1.setPos(position);
								String attr1Price = attrCategoryies.get(0).getAttributes().get(position).getAttr_price();
								//更改图片
								ImageLoader.getInstances().displayImage("http://203.0.113.10:81/shop/"+attrCategoryies.get(0).getAttributes().get(position).getAttr_img(), ivImg);
								
								BabyPopWindow.this.attr1Price = Double.parseDouble(attr1Price);
								
								// Rebuilds the unit price from all three stored attribute prices,
								// so changing one category keeps the others; for example, shop
								// price "100" with attribute prices 5, 0 and 10 gives "115.00".
								Double totalPrice = Double.parseDouble(BabyPopWindow.this.product.getShop_price())+BabyPopWindow.this.attr1Price+BabyPopWindow.this.attr2Price+BabyPopWindow.this.attr3Price;
						        BabyPopWindow.this.tvPrice.setText(df.format(totalPrice));
						        
						        // The total is read back from the just-formatted tvPrice, so with
						        // quantity 2 the example above shows "230.00".
						        Double totalPriceStr = goodMount * Double.parseDouble(tvPrice.getText().toString());
						        BabyPopWindow.this.tvTotalPrice.setText(df.format(totalPriceStr));
						        
								attrContentAdapter1.notifyDataSetChanged();
							}
						});
						// Keeps listMap in category order, so the OK string lists attributes
						// category by category.
						listMap.add(0, map);
						goodPrice.add(price);
					}
					if(i == 1){
						attr2Price = Double.parseDouble(attrCategoryies.get(1).getAttributes().get(0).getAttr_price());
						
						final Map<String, String> map = new HashMap<String,String>();
						final Map<String, String> price = new HashMap<String,String>();
						
						attrCategory2.setText(attrCategoryies.get(1).getAttrCategory());
						final AttrContentTwoAdapter attrContentAdapter2 = new AttrContentTwoAdapter(context, attrCategoryies.get(1).getAttributes(),map);
						myGv2.setAdapter(attrContentAdapter2);
						myGv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								attrContentAdapter2.setPos(position);
								String attr2Price = attrCategoryies.get(1).getAttributes().get(position).getAttr_price();
								//更改图片
								ImageLoader.getInstances().displayImage("http://203.0.113.10:81/shop/"+attrCategoryies.get(1).getAttributes().get(position).getAttr_img(), ivImg);
								
					 			BabyPopWindow.this.attr2Price = Double.parseDouble(attr2Price);
					 			
					 			Double totalPrice = Double.parseDouble(BabyPopWindow.this.product.getShop_price())+BabyPopWindow.this.attr1Price+BabyPopWindow.this.attr2Price+BabyPopWindow.this.attr3Price;
					 			BabyPopWindow.this.tvPrice.setText(df.format(totalPrice));
					 			
					        	tvTotalPrice.setText(df.format(goodMount * Double.parseDouble(tvPrice.getText().toString())) + "");
								
								attrContentAdapter2.notifyDataSetChanged();
							}
						});
						// Inserting at index 1 needs the first category's map to be present
						// already, which holds when category 0 was handled on the previous pass.
						listMap.add(1, map);
						goodPrice.add(price);
					}
					if(i ==2){
						attr3Price = Double.parseDouble(attrCategoryies.get(2).getAttributes().get(0).getAttr_price());
						
						final Map<String, String> map = new HashMap<String,String>();
						final Map<String, String> price = new HashMap<String,String>();
						attrCategory3.setText(attrCategoryies.get(2).getAttrCategory());
						final AttrContentThreeAdapter attrContentAdapter3 = new AttrContentThreeAdapter(context, attrCategoryies.get(2).getAttributes(),map);
						myGv3.setAdapter(attrContentAdapter3);
						myGv3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								attrContentAdapter3.setPos(position);
								ImageLoader.getInstances().displayImage("http://203.0.113.10:81/shop/"+attrCategoryies.get(2).getAttributes().get(position).getAttr_img(), ivImg);
								String attr3Price = attrCategoryies.get(2).getAttributes().get(position).getAttr_price();
					 			BabyPopWindow.this.attr3Price = Double.parseDouble(attr3Price);
					 			
					 			Double totalPrice = Double.parseDouble(BabyPopWindow.this.product.getShop_price())+BabyPopWindow.this.attr1Price+BabyPopWindow.this.attr2Price+BabyPopWindow.this.attr3Price;
					 			BabyPopWindow.this.tvPrice.setText(df.format(totalPrice));
					 			
					        	tvTotalPrice.setText(df.format(goodMount * Double.parseDouble(tvPrice.getText().toString())) + "");
								attrContentAdapter3.notifyDataSetChanged();
							}
						});
						listMap.add(2, map);
						goodPrice.add(price);
					}
					
				}
				
				//设置价格
				tvPrice.setText(df.format(Double.parseDouble(product.getShop_price())+attr1Price+attr2Price+attr3Price));
				// These two lines run on every pass, so the prices shown after the loop include
				// the starting price of every handled category.
				tvTotalPrice.setText(df.format(goodMount * Double.parseDouble(tvPrice.getText().toString())) + "");
			}
		}else{
			//没有属性时
			tvPrice.setText(product.getShop_price());
			// With no categories, the unit price is the raw shop price text without formatting,
			// and the total is that value times the quantity.
			tvTotalPrice.setText(df.format(goodMount * Double.parseDouble(tvPrice.getText().toString())) + "");
			attrCategory1.setText("暂无属性");
		}
		
		
		
		pop_ok.setOnClickListener(this);
		pop_del.setOnClickListener(this);
		iv_minus.setOnClickListener(this);
		iv_plus.setOnClickListener(this);
		popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.popWindow_anim_style);
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setOnDismissListener(this);

	}


	@Override
	public void onDismiss() {

	}

	public void showAsDropDown(View parent) {
		// Places the popup at the bottom of the window that holds parent; the focusable and
		// outside-touch flags, changed after showing, take effect only after update().
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.update();
	}

	public void dissmiss() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pop_ok:
             // Joins the values of every category map with commas; within one map the order
             // follows HashMap iteration.
             StringBuilder attrSb = new StringBuilder();
             for(int i = 0; i < listMap.size(); i++){
            	 Map<String, String> map = listMap.get(i);
            	 for(Map.Entry<String, String> childMap : map.entrySet()){
            		 attrSb.append(childMap.getValue()+",");
            	 }
             }
            // Drops the trailing comma, so "Red,XL," becomes "Red,XL"; if no map has values, the
            // string stays empty.
            if(attrSb.toString().contains(",")){
            	attrSb.deleteCharAt(attrSb.lastIndexOf(","));
            }
            
			// Passes the attribute string and the unit price, not the quantity total;
			// setOnItemClickListener must have been called before OK is tapped.
			listener.onClickOKPop(attrSb.toString(), tvPrice.getText().toString());
			dissmiss();
			break;
		case R.id.pop_del:
			// The cancel button only closes the popup; it does not call onClickCancel.
			dissmiss();
			break;
		case R.id.iv_plus:
			setPlus();
			break;
		case R.id.iv_minus:
			setMinus();
			break;
		}
	}
	public interface OnPopItemClickListener {

		public void onClickOKPop(String attr,String price);

		public void onClickCancel();
	}

	/**
	 * Holds the selected price of each category, zero when a category is absent; these
	 * initializers run before the constructor body, so the prices the constructor assigns are
	 * kept.
	 */
	private double attr1Price = 0.0;
	private double attr2Price = 0.0;
	private double attr3Price = 0.0;


}
