/*
 * Shows one ordered goods item and lets the user post a text review of it to the server. initView
 * reads the goods id from the launching intent's extras and, when an OrderGoods is also passed,
 * uses it for the id, title, image and time. A click on publish checks the input, looks up the
 * stored user record and hands a parameter map to argument. argument posts the map with aq.ajax
 * and opens HomeActivity when the reply's status is "1". The loading dialog is shown before the
 * check and hidden either when the check fails or when the request's callback runs.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.OrderGoods;
import com.dalrevex.beiqi.tools.RuleCheckUtils;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.wangjie.imageloadersample.imageloader.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ArgumentGoodsActivity extends BaseActivity implements View.OnClickListener {
    private TextView publish;
    private EditText content;
    /**
     * Set first from the "goods_id" extra, then overwritten by the OrderGoods id when one is
     * passed; sent as the goods_id parameter.
     */
    private String good_id;
    private String goods_name;
    private ImageView fanhui;
    //加载提示框
    private LoaddingDialog loaddingTimeoutUtil;
    private ImageView image;
    private TextView confirmTime;
    private OrderGoods orderGoods;
    private TextView shopcar_title_text;

    @Override
    public void initView() {
        setContentView(R.layout.activity_argumentgoods);
        publish = (TextView) findViewById(R.id.publish);
        content = (EditText) findViewById(R.id.content);
        fanhui = (ImageView) findViewById(R.id.fanhui);
        image = (ImageView) findViewById(R.id.image);
        confirmTime = (TextView) findViewById(R.id.confirmTime);
        shopcar_title_text = (TextView) findViewById(R.id.shopcar_title_text);
        loaddingTimeoutUtil = new LoaddingDialog(this);
        // The launching intent must carry extras, because bundle is used below without a null
        // check.
        Bundle bundle = this.getIntent().getExtras();
        good_id = bundle.getString("goods_id");
        // "order_goods" is read from the bundle twice, once for the test and once for the
        // assignment; when it is absent, the title, image and time keep their layout values and
        // good_id keeps the "goods_id" extra.
        if (((OrderGoods) bundle.getSerializable("order_goods")) != null) {
            orderGoods = (OrderGoods) bundle.getSerializable("order_goods");
            good_id = orderGoods.getGoods_id();
            goods_name = orderGoods.getGoods_name();
            shopcar_title_text.setText(goods_name);
            // The order's image path is appended to the server's base path and loaded into image.
            ImageLoader.getInstances().displayImage("http://203.0.113.10:81/beiqi/" + orderGoods.getImg(), image);
            confirmTime.setText(bundle.getString("time"));
        }

    }

    @Override
    public void setListener() {
        publish.setOnClickListener(this);
        fanhui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                super.onBackPressed();
                break;
            case R.id.publish:
                // The dialog goes up before validation, so each branch below must end with it
                // hidden: the empty-input branch hides it here, and the send branch leaves it to
                // argument's callback.
                loaddingTimeoutUtil.show();
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    // Loads the local user row whose user_id equals the "user" preference; its
                    // user_name becomes the username parameter.
                    BeiqiUsers users = (BeiqiUsers) dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
                    map.put("goods_id", good_id);
                    //当前 输入框有内容为true，为空则返回false
                    boolean flag = RuleCheckUtils.checkEditTextEmpty(content, "请输入评价内容");
                    // The request is built and sent only when content is non-empty.
                    if (flag) {
                        map.put("content", content.getText().toString());
                        map.put("username", users.getUser_name());
                        // The same "user" preference used for the lookup is sent as user_id.
                        map.put("user_id", getPreferenceString("user"));
                        argument(map);
                    } else {
                        loaddingTimeoutUtil.hide();
                    }
                } catch (Exception e) {
                }

                break;

            default:
                break;
        }
    }

    //发布评价
    private void argument(Map<String, String> map) {
        // Posts the map as request parameters and expects a JSON object back.
        aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/category/go_goodsComment", map, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject object, AjaxStatus status) {
                super.callback(url, object, status);
                // Runs before the reply is inspected, so the dialog closes whether or not the
                // request produced an object.
                loaddingTimeoutUtil.hide();
                if (object != null) {
                    try {
                        // status is compared as the string "1"; any other status, or a null
                        // object, leaves the user on this screen with no message.
                        if (object.getString("status").equals("1")) {
                            Bundle bundle = new Bundle();
                            // HomeActivity receives the value 4 under "menu".
                            bundle.putInt("menu", 4);
                            gotoActivity(HomeActivity.class, true, bundle);
                        }
                    } catch (Exception e) {

                    }
                }

            }
        });

    }


}
