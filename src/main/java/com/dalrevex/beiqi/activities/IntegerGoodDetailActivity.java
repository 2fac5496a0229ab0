/*
 * Shows one integral-shop good and lets the user pick a quantity and put it on the exchange list.
 * It reads goods_id and integral from the launching Intent's extras and requests the product
 * detail. On success it fills the name and integral price, fetches the picture gallery into the
 * ViewPager, and opens the detail tab. The product field, set only by that callback, is then read
 * by the gallery fallback, the detail/comment tabs and the save actions. The quantity lives in the
 * tv_goid text. Ordering or adding writes one IntegerShopEntity row per goods_id to the local
 * database; both need a stored "user" preference, otherwise the login screen opens.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.GoodsGalleryAdapter;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.GoodsGallery;
import com.dalrevex.beiqi.bean.IntegerShopEntity;
import com.dalrevex.beiqi.bean.Product;
import com.dalrevex.beiqi.bean.ShopCart;
import com.dalrevex.beiqi.service.DataPaseCallBack;
import com.dalrevex.beiqi.service.GoodDetailService;
import com.dalrevex.beiqi.service.PictureGallery;
import com.dalrevex.beiqi.tools.AppManager;
import com.dalrevex.beiqi.tools.DialogUtil;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.fragment.FragmentComment;
import com.dalrevex.fragment.FragmentGoodDetail;
import com.dalrevex.minicourses.netservice.AbsDataCallBack;
import com.dalrevex.minicourses.netservice.dataservice.DataService;
import com.renvavik.beiqiregister.ValidateActivity;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品详情
 */

public class IntegerGoodDetailActivity extends FragmentActivity implements View.OnClickListener {
    private final static String TAG = "IntegerGoodDetailActivity";

    /**
     * Quantity parsed from tv_goid on every plus/minus click; the TextView text is what holds the
     * count, and this field only carries it between the parse and the write back.
     */
    private int goodMount; // 添加商品个数

    /**
     * Last view passed to setButton; it is re-enabled when a view with a different id is passed
     * next, so among views passed here only the latest stays disabled.
     */
    private View currentView; // 当前按钮

    private Button shopcart; // 立即下单

    private Button btn_addCart; // 加入兑换列表

    private ImageView iv_minus, iv_plus;

    private TextView tvGoodName;

    /**
     * Stays null until the detail response arrives, so tab clicks before then hand null to the
     * fragments.
     */
    private Product product;  // 商品

    private LinearLayout llCommont, llGoodDetail;

    private TextView tv_goid;

    private TextView price;

    private TextView tvInshop;

    /**
     * Extras of the launching Intent; initData reads "goods_id" and "integral" from it directly,
     * so the caller must supply extras.
     */
    private Bundle bundle;

    /**
     * Read by onBackPressed to choose the back destination; a null value falls through to the
     * integral shop branch.
     */
    private String activity;

    private TextView tvBottomLineCommont, tvBottomLineDetail;

    private TextView emptyView;  //显示暂无图片商家信息

    private ImageView fanhui;

    private DbUtils dbUtils;

    private String goods_id;  //商品的Id

    /**
     * Integral cost taken from the extras as a string; shown as the price and stored in each saved
     * IntegerShopEntity.
     */
    private String integralStr;

    private ViewPager pager;

    /**
     * Created in loadPicGallery before the request is sent, because DataCallBack parses the
     * response with it.
     */
    private PictureGallery pictureGallery;

    private DataService<String> dataService;

    /**
     * Shown in onCreate and hidden only in the detail success callback, so on a network error or
     * an empty result it stays visible.
     */
    private LoaddingDialog loaddingTimeoutUtil;

    @Override
    protected void onCreate(Bundle arg0) {
        // initView must run before setListener and initData, since both use the views and the
        // bundle it assigns, and dbUtils must exist before the detail callback queries it.
        super.onCreate(arg0);
        setContentView(R.layout.activity_integral_good_detial);
        AppManager.getAppManager().addActivity(this);
        loaddingTimeoutUtil = new LoaddingDialog(this);
        loaddingTimeoutUtil.show();
        dbUtils = DbUtils.create(this);
        initView();
        setListener();
        initData();
    }

    /**
     * 初始化 View
     */
    public void initView() {
        llGoodDetail = (LinearLayout) findViewById(R.id.llGoodDetail);
        llCommont = (LinearLayout) findViewById(R.id.llCommont);
        tvGoodName = (TextView) findViewById(R.id.tvGoodName);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        shopcart = (Button) findViewById(R.id.shopcart);
        btn_addCart = (Button) findViewById(R.id.btn_addCart);
        tvBottomLineCommont = (TextView) findViewById(R.id.tvBottomLineCommont);
        tvBottomLineDetail = (TextView) findViewById(R.id.tvBottomLineDetail);
        iv_plus = (ImageView) findViewById(R.id.iv_plus);
        iv_minus = (ImageView) findViewById(R.id.iv_minus);
        tv_goid = (TextView) findViewById(R.id.tv_goid);
        price = (TextView) findViewById(R.id.price);
        tvInshop = (TextView) findViewById(R.id.tvInshop);
        pager = (ViewPager) findViewById(R.id.pager);
        emptyView = (TextView) findViewById(R.id.emptyView);
        bundle = this.getIntent().getExtras();
    }

    /**
     * 注册button 监听
     */
    public void setListener() {
        llGoodDetail.setOnClickListener(this);
        llCommont.setOnClickListener(this);
        shopcart.setOnClickListener(this);
        iv_plus.setOnClickListener(this);
        iv_minus.setOnClickListener(this);
        fanhui.setOnClickListener(this);
        tvInshop.setOnClickListener(this);
        btn_addCart.setOnClickListener(this);
    }

    /**
     * Button 设定切换状态
     */
    public void setButton(View v) {

        if (currentView != null) {
            if (currentView.getId() != v.getId()) {
                currentView.setEnabled(true);
            }
        }

        // The view passed in is disabled even when it is already currentView, so repeated clicks
        // leave it disabled.
        v.setEnabled(false);
        currentView = v;
    }

    /**
     * 加载轮播图片
     */
    public void loadPicGallery(String goods_id) {
        // Called only from the detail callback, so product is already set when DataCallBack falls
        // back to its main image.
        Map<String, String> map = new HashMap<String, String>();
        map.put("goods_id", goods_id);
        dataService = new DataService<String>(new DataCallBack());
        pictureGallery = new PictureGallery();
        dataService.getData("http://203.0.113.10:81/beiqi/app/index.php/Admin/category/get_goodsGallery",
                new AQuery(this), map);
    }

    /**
     * 加载商品详情
     */
    public void initData() {
        // goods_id is kept in the field because the shopcart and btn_addCart clicks later look up
        // the local row by it.
        Map<String, String> params = new HashMap<String, String>();
        goods_id = bundle.getString("goods_id");
        params.put("goods_id", goods_id);
        Map<String, String> map = new HashMap<String, String>();
        map.put("goods_id", goods_id);

        integralStr = bundle.getString("integral");
        // netError and empty only hide emptyView; the success callback alone hides the loading
        // dialog and sets product.
        GoodDetailService goodDetailService = new GoodDetailService(new DataPaseCallBack<Product>() {
            @Override
            public void netError() {
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void empty() {
                emptyView.setVisibility(View.GONE);
            }

            @Override
            public void callback(Product object) {
                loaddingTimeoutUtil.hide();
                emptyView.setVisibility(View.GONE);
                product = object;
                // The gallery request starts only after product is assigned, because the
                // empty-gallery fallback in DataCallBack reads product.getGoods_img().
                loadPicGallery(goods_id);  // 图集
                tvGoodName.setText(object.getGoods_name());  // 商品名称
                // The price field shows the integral from the extras, not a price from the
                // product.
                price.setText(integralStr);   // 积分
                try {
                    // Any database exception here is swallowed, so the detail tab below still
                    // opens.
                    ShopCart shopcart = dbUtils.findFirst(Selector.from(ShopCart.class).where(WhereBuilder.b("goods_id", "=", product.getGoods_id())));
                    List<ShopCart> shopcarts = dbUtils.findAll(ShopCart.class);
                    if (shopcart == null) {
                        int num = 0;
                        for (ShopCart scs : shopcarts) {
                            num = num + scs.getAmount();
                        }
                    } else {
                        int num = 0;
                        for (ShopCart scs : shopcarts) {
                            num = num + scs.getAmount();
                        }
                    }
                } catch (Exception e) {
                }

                // Runs the llGoodDetail case of onClick, which puts FragmentGoodDetail into
                // flContent with the now-set product.
                llGoodDetail.performClick();
            }

            @Override
            public void callback(List<Product> objects) {


            }
        });
        // The response arrives in the DataPaseCallBack above.
        goodDetailService.getSingleShopBeans("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/get_goodsDetaileById",
                new AQuery(this), params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                // Starts the integral shop without finish(), so this screen stays on the back
                // stack.
                Intent intent = new Intent();
                intent.setClass(IntegerGoodDetailActivity.this, IntegralShopActivity.class);
                startActivity(intent);
                break;
            case R.id.tvInshop: {
                Intent tvInshop = new Intent();
                tvInshop.setClass(IntegerGoodDetailActivity.this, InshopInfoActivity.class);
                Bundle bundle = new Bundle();
                // product is set only by the detail callback, so the shop link does nothing until
                // the response has arrived.
                if (product == null) {
                    break;
                }
                bundle.putString("shop_id", product.getShop_id());
                tvInshop.putExtras(bundle);
                startActivity(tvInshop);
                finish();
                break;
            }
            case R.id.iv_plus:
                // tv_goid must hold an integer; for example "3" becomes 4 and is written back as
                // "4".
                goodMount = Integer.parseInt(tv_goid.getText().toString());
                goodMount++;
                tv_goid.setText(goodMount + "");
                break;
            case R.id.iv_minus:
                goodMount = Integer.parseInt(tv_goid.getText().toString());
                // The count never goes below 1: "3" becomes "2", while "1" stays "1".
                if (goodMount > 1) {
                    goodMount--;
                }
                tv_goid.setText(goodMount + "");
                break;
            case R.id.llGoodDetail: {
                // The underline marks the active tab; the detail and comment cases swap which one
                // is visible.
                tvBottomLineCommont.setVisibility(View.GONE);
                tvBottomLineDetail.setVisibility(View.VISIBLE);
                FragmentManager fmGoodDetail = getSupportFragmentManager();
                FragmentTransaction bt = fmGoodDetail.beginTransaction();
                // A new fragment is built on each click and carries the product as it is at that
                // moment.
                FragmentGoodDetail fragmentGoodDetail = new FragmentGoodDetail();
                Bundle bundle = new Bundle();
                bundle.putSerializable("product", product);
                fragmentGoodDetail.setArguments(bundle);
                // replace() drops whatever fragment is in flContent, so only one tab's fragment is
                // shown at a time.
                bt.replace(R.id.flContent, fragmentGoodDetail, "IntegerGoodDetailActivity");
                bt.commit();
                break;
            }
            case R.id.llCommont:
                tvBottomLineCommont.setVisibility(View.VISIBLE);
                tvBottomLineDetail.setVisibility(View.GONE);
                FragmentManager fmGoodArgument = getSupportFragmentManager();
                FragmentTransaction btGoodArgument = fmGoodArgument.beginTransaction();
                FragmentComment commentFragmetn = new FragmentComment();
                Bundle commentBundle = new Bundle();
                commentBundle.putSerializable("product", product);
                commentFragmetn.setArguments(commentBundle);
                btGoodArgument.replace(R.id.flContent, commentFragmetn, "IntegerGoodDetailActivity");
                btGoodArgument.commit();
                break;
            // Opens HomeActivity with the int extra menu=2 only if the local ShopCart table has
            // rows; otherwise it shows a toast.
            case R.id.btnshopcart:
                try {
                    if (dbUtils.count(ShopCart.class) > 0) {
                        Bundle bundle1 = new Bundle();
                        bundle1.putInt("menu", 2);
                        Intent intent1 = new Intent();
                        intent1.putExtras(bundle1);
                        intent1.setClass(IntegerGoodDetailActivity.this, HomeActivity.class);
                        startActivity(intent1);
                        finish();
                    } else {
                        T.show(IntegerGoodDetailActivity.this, "购物车为空,请添加商品", 0);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.btnAccount:
                try {
                    // The user counts as logged in only if a BeiqiUsers row matches the id stored
                    // under the "user" preference.
                    BeiqiUsers beiqiUsers = dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
                    if (beiqiUsers == null) {
                        final DialogUtil dialogUtil = new DialogUtil(this);
                        dialogUtil.setContent("请先登录");
                        dialogUtil.setDialogClick(new DialogUtil.DialogClick() {

                            @Override
                            public void query() {
                                dialogUtil.hide();
                                Intent intent = new Intent(IntegerGoodDetailActivity.this, ValidateActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void cancel() {
                                dialogUtil.hide();
                            }
                        });
                        dialogUtil.show();
                    } else {
                        List<ShopCart> list = dbUtils.findAll(ShopCart.class);
                        // Formats to two decimals; for example 13 becomes "13.00".
                        DecimalFormat df = new DecimalFormat("0.00");
                        // Totals over every cart row. For example, rows of (amount 2, price 5.00,
                        // original 6.00) and (1, 3.00, 3.00) give totalPrice 13.00 and
                        // totalPriceOrginal 15.00, so "spare" is "2.00".
                        double totalPrice = 0;// 总价钱
                        double totalPriceOrginal = 0;// 如果打折的话原价
                        if (list != null && list.size() > 0) {
                            int count = 0;
                            for (int i = 0; i < list.size(); i++) {
                                count += list.get(i).getAmount();
                                double price = list.get(i).getPrice();
                                totalPrice += (list.get(i).getAmount()) * price;
                                double orginalPrice = list.get(i).getOrginalPrice();
                                totalPriceOrginal += (list.get(i).getAmount()) * orginalPrice;
                            }
                        }
                        if (list != null && list.size() > 0) {
                            Bundle bundleGooDetail = new Bundle();
                            bundleGooDetail.putString("activity", "GoodDetailActivity");
                            bundleGooDetail.putString("totalprice", df.format(totalPrice) + "");
                            bundleGooDetail.putString("spare", df.format((totalPriceOrginal - totalPrice)) + "");
                            Intent intent1 = new Intent();
                            intent1.putExtras(bundleGooDetail);
                            intent1.setClass(IntegerGoodDetailActivity.this, AccountCenterActivity.class);
                            startActivity(intent1);
                        } else {
                            T.show(IntegerGoodDetailActivity.this, "亲你还没有购物呢", Toast.LENGTH_SHORT);
                        }
                    }
                } catch (Exception e) {

                }
                break;

            case R.id.shopcart:
                // Login is judged only by a non-empty "user" preference, because
                // getPreferenceString returns "" when the key is missing.
                if (!getPreferenceString("user").equals("")) {
                    try {
                        // One row per goods_id: an existing row gets only its goods_number
                        // overwritten with the current quantity (not added to), and a new row is
                        // built from the product fields and integralStr.
                        IntegerShopEntity integerShopEntity = dbUtils.findFirst(Selector.from(IntegerShopEntity.class).where(WhereBuilder.b("goods_id", "=", goods_id)));
                        if (integerShopEntity == null) {
                            dbUtils.save(new IntegerShopEntity(product.getCat_id(), product.getGoods_id(), integralStr, product.getGoods_name(), product.getGoods_img(),
                                    "", product.getGoods_sn(), tv_goid.getText().toString(), "", product.getGoods_desc()));
                        } else {
                            integerShopEntity.setGoods_number(tv_goid.getText().toString());
                            dbUtils.update(integerShopEntity, "goods_number");
                        }
                        BeiqiUsers beiqiUsers = dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
                        Bundle bundle1 = new Bundle();
                        Intent intent1 = new Intent();
                        // Tells AccountCenterActivity that the exchange came from the integral
                        // shop.
                        bundle1.putString("activity", "IntegerShopActivity");
                        intent1.putExtras(bundle1);
                        intent1.setClass(IntegerGoodDetailActivity.this, AccountCenterActivity.class);
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Bundle bundle = new Bundle();
                    // The login screen receives this screen's name under "activity".
                    bundle.putString("activity", "IntegerGoodDetailActivity");
                    Intent loginIntent = new Intent(IntegerGoodDetailActivity.this, ValidateActivity.class);
                    loginIntent.putExtras(bundle);
                    startActivity(loginIntent);
                }
                break;
            case R.id.btn_addCart:
                if (!getPreferenceString("user").equals("")) {
                    // Writes to the database only after the user confirms in the dialog.
                    final DialogUtil dialogUtil = new DialogUtil(this);
                    dialogUtil.setContent("是否加入兑换列表");
                    dialogUtil.setDialogClick(new DialogUtil.DialogClick() {
                        @Override
                        public void query() {
                            try {
                                IntegerShopEntity integerShopEntity = dbUtils.findFirst(Selector.from(IntegerShopEntity.class).where(WhereBuilder.b("goods_id", "=", goods_id)));
                                // After a new row is saved or an existing one updated, this moves
                                // to the integral shop and hides the dialog.
                                if (integerShopEntity == null) {
                                    dbUtils.save(new IntegerShopEntity(product.getCat_id(), product.getGoods_id(), integralStr, product.getGoods_name(), product.getGoods_img(),
                                            "", product.getGoods_sn(), tv_goid.getText().toString(), "", product.getGoods_desc()));
                                } else {
                                    integerShopEntity.setGoods_number(tv_goid.getText().toString());
                                    dbUtils.update(integerShopEntity, "goods_number");
                                }
                                Intent intent2 = new Intent();
                                intent2.setClass(IntegerGoodDetailActivity.this, IntegralShopActivity.class);
                                startActivity(intent2);
                                dialogUtil.hide();
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void cancel() {
                            dialogUtil.hide();
                        }
                    });
                    dialogUtil.show();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("activity", "IntegerGoodDetailActivity");
                    Intent loginIntent = new Intent(IntegerGoodDetailActivity.this, ValidateActivity.class);
                    loginIntent.putExtras(bundle);
                    startActivity(loginIntent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The "activity" value picks the destination. Two values just finish, and three start
        // another screen and then finish. Any other value, including null, returns to the integral
        // shop.
        if (activity != null && activity.equals("searchActivity")) {
            Intent searchIntent = new Intent();
            searchIntent.setClass(IntegerGoodDetailActivity.this, SearchGoodsActivity.class);
            startActivity(searchIntent);
            finish();
        } else if (activity != null && activity.equals("InshopInfoActivity")) {
            Intent inshopInfo = new Intent();
            inshopInfo.setClass(IntegerGoodDetailActivity.this, InshopInfoActivity.class);
            startActivity(inshopInfo);
            finish();
        } else if (activity != null && activity.equals("ShopGoodMoreActivity")) {
            finish();
        } else if (activity != null && activity.equals("ShopCartActivity")) {
            finish();
        } else if (activity != null && activity.equals("IndexActivity")) {
            Bundle eBundle = new Bundle();
            // Here "menu" is put as a String "0", while the btnshopcart case puts it as an int.
            eBundle.putString("menu", "0");
            Intent intnet = new Intent();
            intnet.putExtras(eBundle);
            intnet.setClass(IntegerGoodDetailActivity.this, InshopInfoActivity.class);
            startActivity(intnet);
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(IntegerGoodDetailActivity.this, IntegralShopActivity.class);
            startActivity(intent);
            finish();
        }
    }

    public String getPreferenceString(String key) {
        // Reads the private "userinfo_pref" file; a missing key yields "".
        SharedPreferences sharedPreferences = getSharedPreferences("userinfo_pref", MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * 解析网络返回数据
     */
    class DataCallBack extends AbsDataCallBack {

        @Override
        public void callBack(JSONObject jsonObject) {
            // The parent callBack runs before the gallery is parsed.
            super.callBack(jsonObject);
            List<GoodsGallery> data = pictureGallery.dataPase(jsonObject);
            // With an empty gallery, a single entry holding the product's main image is shown, so
            // the pager is never left without an adapter.
            if (data.size() > 0) {
                pager.setAdapter(new GoodsGalleryAdapter(IntegerGoodDetailActivity.this, data));
            } else {
                GoodsGallery goodsGallery = new GoodsGallery();
                goodsGallery.setImg_url(product.getGoods_img());
                data.add(goodsGallery);
                pager.setAdapter(new GoodsGalleryAdapter(IntegerGoodDetailActivity.this, data));
            }
        }
    }

}
