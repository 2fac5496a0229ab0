/*
 * Builds the two-tab circle screen. onCreate attaches FragmentWoDeQuan, wires the tabs and the
 * list, shows tab 0 and starts one fetch of the other circles. The fetch callback replaces groups
 * with the parsed map, saves any new circles locally and redraws the list for the checked
 * category. showGroup also runs as the category listener, and it is the only place shown is set,
 * so taps always index the list on screen. The loaded flag makes a switch to the second tab retry
 * the fetch until one has succeeded.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.androidquery.util.DbUtils;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.OtherQuanAdapter;
import com.dalrevex.beiqi.bean.OtherQuan;
import com.dalrevex.beiqi.service.OtherQuanParse;
import com.dalrevex.beiqi.tools.URLs;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.fragment.FragmentWoDeQuan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 妈妈圈: the mother circles. The first tab is the user's own circles (FragmentWoDeQuan); the
 * second lists the other circles from get_moreQuan in four groups (同城, 生活, 孕育, 更多), where a
 * circle can be followed (OtherQuanAdapter). The other circles are loaded at the start and stored
 * locally so a circle's topic screen (PreClassDetailActivity, opened by a tap) and the leaving of
 * a circle (WoDeQuanAdapter) can find them; coming back to the first
 * tab makes it reread the circles followed meanwhile ("com.dalrevex.quan", position "0"). Back
 * goes to the home page.
 */
public class MaMaQuanActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Keys of the parsed map, in the order of the radio buttons tested in showGroup; index 0 is
	 * the fallback for any other checked id.
	 */
	private static final String[] GROUPS = {"tongcheng", "shenghuo", "yunyu", "gengduo"};

	private AQuery aq;
	private DbUtils dbUtils;
	private TextView tvMyQuan, tvMoreQuan, tvEmptyView;
	private View moreLayout, quanContainer;
	private RadioGroup rgCategory;
	private ListView lvMoreQuan;
	private LoaddingDialog loaddingDialog;
	/**
	 * Empty until a fetch succeeds, so showGroup before then shows an empty list.
	 */
	private Map<String, List<OtherQuan>> groups = new HashMap<String, List<OtherQuan>>();
	private List<OtherQuan> shown = new ArrayList<OtherQuan>();
	/**
	 * Set only when the parse yields a map; it stays false after a network error or a status other
	 * than "1", so the next switch to tab 1 fetches again.
	 */
	private boolean loaded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mamaquan);
		aq = new AQuery(this);
		dbUtils = DbUtils.create(this);
		loaddingDialog = new LoaddingDialog(this);
		tvMyQuan = (TextView) findViewById(R.id.tvMyQuan);
		tvMoreQuan = (TextView) findViewById(R.id.tvMoreQuan);
		tvEmptyView = (TextView) findViewById(R.id.tvEmptyView);
		moreLayout = findViewById(R.id.moreLayout);
		quanContainer = findViewById(R.id.quanContainer);
		rgCategory = (RadioGroup) findViewById(R.id.rgCategory);
		lvMoreQuan = (ListView) findViewById(R.id.lvMoreQuan);
		lvMoreQuan.setEmptyView(tvEmptyView);
		// Added only on a fresh start: after a restore the fragment manager brings back the
		// earlier fragment, and adding again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.quanContainer, new FragmentWoDeQuan()).commit();
		}
		findViewById(R.id.fanhui).setOnClickListener(this);
		tvMyQuan.setOnClickListener(this);
		tvMoreQuan.setOnClickListener(this);
		rgCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showGroup();
			}
		});
		lvMoreQuan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("cat_id", shown.get(position).getCat_id());
				bundle.putString("cat_name", shown.get(position).getCat_name());
				Intent intent = new Intent(MaMaQuanActivity.this, PreClassDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		showTab(0);
		loadMoreQuan();
	}

	private void showTab(int tab) {
		// The active tab is orange, the other grey.
		tvMyQuan.setTextColor(tab == 0 ? 0xFFF57119 : 0xFF666666);
		tvMoreQuan.setTextColor(tab == 1 ? 0xFFF57119 : 0xFF666666);
		quanContainer.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
		moreLayout.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
		if (tab == 0) {
			Intent intent = new Intent("com.dalrevex.quan");
			// setPackage limits the broadcast to receivers in this app.
			intent.setPackage(getPackageName());
			intent.putExtra("position", "0");
			sendBroadcast(intent);
		} else if (!loaded) {
			loadMoreQuan();
		}
	}

	private void loadMoreQuan() {
		Map<String, String> params = new HashMap<String, String>();
		// The logged-in user's id; an empty string when none is saved.
		params.put("user_id", getSharedPreferences("userinfo_pref", MODE_PRIVATE).getString("user", ""));
		loaddingDialog.show();
		aq.ajax(URLs.HOST + URLs.OTHERQYUAN, params, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				super.callback(url, json, status);
				loaddingDialog.hide();
				// A null result means the request failed; the message goes to the empty view,
				// which shows because the list is still empty.
				if (json == null) {
					tvEmptyView.setText("网络错误，请稍后重试");
					return;
				}
				// Success is the string "1"; otherwise the server's "info" text is shown.
				if (!"1".equals(json.optString("status"))) {
					tvEmptyView.setText(json.optString("info"));
					return;
				}
				OtherQuanParse parse = new OtherQuanParse();
				parse.dataPase(json);
				// If the parse gives no map, groups and loaded keep their old values, but the list
				// is still redrawn.
				if (parse.getMap() != null) {
					groups = parse.getMap();
					loaded = true;
					store();
				}
				showGroup();
			}
		});
	}

	/** Keeps one local row per circle, so the circle's topic screen can look it up by cat_id. */
	private void store() {
		for (List<OtherQuan> quans : groups.values()) {
			if (quans == null) {
				continue;
			}
			for (OtherQuan quan : quans) {
				try {
					// A circle already stored by cat_id keeps its old row, so repeated fetches add
					// no duplicates. A failure on one circle is only logged and the loop goes on.
					OtherQuan old = dbUtils.findFirst(Selector.from(OtherQuan.class)
							.where(WhereBuilder.b("cat_id", "=", quan.getCat_id())));
					if (old == null) {
						dbUtils.save(quan);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void showGroup() {
		// For example, rbYunyu checked gives "yunyu"; no button checked (-1) or any other id gives
		// "tongcheng".
		int checked = rgCategory.getCheckedRadioButtonId();
		String key = GROUPS[0];
		if (checked == R.id.rbShenghuo) {
			key = GROUPS[1];
		} else if (checked == R.id.rbYunyu) {
			key = GROUPS[2];
		} else if (checked == R.id.rbGengduo) {
			key = GROUPS[3];
		}
		// A group missing from the map shows as an empty list, not null, so the adapter and the
		// item listener both get a list.
		shown = groups.get(key) != null ? groups.get(key) : new ArrayList<OtherQuan>();
		// Until the first successful load, the empty view keeps the loading or error text; after
		// it, an empty group reads 暂无圈子.
		if (loaded) {
			tvEmptyView.setText("暂无圈子");
		}
		lvMoreQuan.setAdapter(new OtherQuanAdapter(this, shown));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;
		case R.id.tvMyQuan:
			showTab(0);
			break;
		case R.id.tvMoreQuan:
			showTab(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back always opens HomeActivity on menu 0 and closes this screen, rather than returning
		// to whatever screen came before.
		Intent intent = new Intent(this, HomeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("menu", 0);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}
}
