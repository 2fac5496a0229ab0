/*
 * Shows one article, either a 萌宝之家 post or a class article, with its author, time, text, up to six
 * images and a paged comment list, and lets the signed-in user reply or delete the article.
 * initView builds the views and calls initData, which reads the launching bundle, sends the detail
 * request and attaches the comment adapter. The detail callback fills the header and the image
 * grid. Reply fields build up in catMap between setHint, the reply button and sendData, and
 * position links a chosen floor to a row of preTotalList. Back, the back button and a successful
 * delete pick the next screen from type and ftype.
 */
package com.dalrevex.beiqi.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.db.sqlite.Selector;
import com.androidquery.db.sqlite.WhereBuilder;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.activities.photoview.TouchImageActivity;
import com.dalrevex.beiqi.adapter.PopListAdapter;
import com.dalrevex.beiqi.adapter.PreArticleDetailAdapter;
import com.dalrevex.beiqi.adapter.PreItemAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.BeiqiUsers;
import com.dalrevex.beiqi.bean.MengbaoMotherDetail;
import com.dalrevex.beiqi.bean.PreArticleBean;
import com.dalrevex.beiqi.tools.ImageLoaderUtil;
import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.view.CircleImageView;
import com.dalrevex.beiqi.view.LoaddingDialog;
import com.dalrevex.common.view.MyGridView;
import com.dalrevex.common.view.xlistview.XListView;
import com.renvavik.beiqiregister.ValidateActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PreArticleDetailActivity extends BaseActivity implements
		View.OnClickListener {
	LoaddingDialog loadingDialog;
	private LinearLayout activity_title_layout;
	private View rootView;
	/**
	 * type "0" marks a 萌宝之家 post and any other value a class article; it drives the request
	 * parameters, header labels and back navigation.
	 */
	private String idString, type;
	private MengbaoMotherDetail mengbaoMotherDetai;
	private TextView newstitle_textview, newstime_textview, newscontent_textview, newscomment_textview,
			newspraise_textview, sendRepleyMsg,replyTv,delte;
	private CircleImageView headerImg;
	private MyGridView gridView;
	private List<String> imageList;
	private LinearLayout llRepleyControl, empty;
	private PopupWindow popupWindow;
	private EditText commentlist_edittext;
	private View headerView;
	private BeiqiUsers user;
	private TextView titletxt;
	private HashMap<String, String> map;
	/**
	 * Reply parameters (type, id, user_id, username, content, comment_id), kept across replies so
	 * each send overwrites the same keys.
	 */
	private HashMap<String, Object> catMap;
	private XListView xListView;
	PreArticleDetailAdapter preArticleDetailAdapter;
	private List<PreArticleBean.PreArticleMsgBean> preTotalList;
	private LoaddingDialog loaddingTimeoutUtil;
	private String ftype, user_id,userName,articleTitle;
	/**
	 * Comment total from the detail response, raised by one each time a reply response arrives.
	 */
	private int count;

	protected String pcounts;
	private ListView listView;
	/**
	 * Floor number of the comment being replied to; 0 means the original post, so row position - 1
	 * of preTotalList is the target.
	 */
	private int position;
	private String imageString;
	private boolean isComment = false;

	@Override
	public void initView() {
		// This dialog stays up until the detail request's callback hides it.
		loaddingTimeoutUtil = new LoaddingDialog(this);
		loaddingTimeoutUtil.show();
		rootView = getLayoutInflater().inflate(
				R.layout.activity_preaticle_detail, null);
		setContentView(rootView);
		llRepleyControl = (LinearLayout) rootView
				.findViewById(R.id.commentlist_editlayout);
		sendRepleyMsg = (TextView) rootView.findViewById(R.id.btn_commit);
		empty = (LinearLayout) rootView.findViewById(R.id.empty);
		titletxt = (TextView) findViewById(R.id.title);
		commentlist_edittext = (EditText) rootView
				.findViewById(R.id.commentlist_edittext);
		xListView = (XListView) rootView
				.findViewById(R.id.prearticle_detail_xlistview);
		// 获得HeaderView 
		headerView = getLayoutInflater().inflate(
				R.layout.header_prearticle_content, null);
		activity_title_layout=(LinearLayout)headerView.findViewById(R.id.activity_title_layout);
		newstitle_textview = (TextView) headerView
				.findViewById(R.id.milkcom_detail_title);
		newstime_textview = (TextView) headerView
				.findViewById(R.id.milkcom_timer_label);
		gridView = (MyGridView) headerView.findViewById(R.id.gridView);
		newscontent_textview = (TextView) headerView
				.findViewById(R.id.milkcom_detail_content);
		newscomment_textview = (TextView) headerView
				.findViewById(R.id.newscomment_textview);
		newspraise_textview = (TextView) headerView
				.findViewById(R.id.newspraise_text);
		headerImg = (CircleImageView) headerView
				.findViewById(R.id.milkcom_header_image);
		replyTv = (TextView) headerView.findViewById(R.id.tv_reply);
		// delte is looked up before initData because initData sets its visibility.
		delte=(TextView)findViewById(R.id.delte);
		initData();
		// imageList is filled by the detail callback, so it has to exist before that callback adds
		// URLs.
		imageList = new ArrayList<String>();
		findViewById(R.id.fanhui).setOnClickListener(this);
		delte.setOnClickListener(this);
	}

	private void initData() {
		catMap = new HashMap<String, Object>();
		// Assumes the intent carries an "articleBundle" extra; id, type, ftype and user_id all
		// come from it.
		Bundle artBundle = getIntent().getExtras().getBundle("articleBundle");
		idString = artBundle.getString("id");
		type = artBundle.getString("type");
		ftype = artBundle.getString("ftype");
		user_id=artBundle.getString("user_id");
		try{
			user = dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(
					WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
			// The delete button is shown only when a local user row exists for the stored "user"
			// preference and the article's user_id equals that preference.
			if(user!=null&&artBundle.getString("user_id")!=null&&artBundle.getString("user_id").equals(getPreferenceString("user"))){
				delte.setVisibility(View.VISIBLE);
			}else{
				delte.setVisibility(View.INVISIBLE);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}

		map = new HashMap<String, String>();
		map.put("id", idString);
		if (type.equals("0")) {
			map.put("type", "0");// 表示萌宝之家
			// Praise count exists only for type "0" and is later copied into the parsed detail.
			pcounts=artBundle.getString("parise");
		} else {
			map.put("type", "1");
		}
		// The request is sent before the adapter is attached; the header views it fills were
		// already found in initView.
		getPreDetail();
		if (type.equals("0")) {
			titletxt.setText("萌宝之家");
		} else {
			String title=artBundle.getString("title");
			titletxt.setText(title);
		}

		preTotalList = new ArrayList<PreArticleBean.PreArticleMsgBean>();
		preArticleDetailAdapter = new PreArticleDetailAdapter(this, preTotalList, xListView, aq);
		// The header must be added before setAdapter so the article content scrolls above the
		// comments.
		xListView.addHeaderView(headerView);
		xListView.setAdapter(preArticleDetailAdapter);

		preArticleDetailAdapter.initData(idString);

		initPop();
	}

	/**
	 * Called with the floor number of a comment; for example setHint(3) sets the hint to
	 * "回复3楼(限80个字符)" and a later send uses preTotalList.get(2).
	 */
	public void setHint(int pos) {
		position = pos;
		llRepleyControl.setVisibility(View.VISIBLE);
		commentlist_edittext.setHint("回复" + pos + "楼" + "(限80个字符)");
	}

	/**
	 * The reply button sets comment_id again from position, so a value put here is replaced when a
	 * reply is sent.
	 */
	public void putId(String id) {
		catMap.put("comment_id", id);
	}

	private void getPreDetail() {

		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/get_articleDetail", map, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						loaddingTimeoutUtil.hide();
						try {

							// Anything other than status "1", or no response object, closes the
							// screen.
							if (object != null
									&& object.getString("status")
											.equals("1")) {
								empty.setVisibility(View.GONE);
								JSONObject jsonObject = object.getJSONObject("info");
								// The response nests the article as a JSON string at info.info,
								// while totalcount sits at the first info level.
								count=Integer.parseInt(jsonObject.getString("totalcount"));
								mengbaoMotherDetai = new Gson()
										.fromJson(
												jsonObject
														.getString("info"),
												MengbaoMotherDetail.class);
								//给点赞个数赋值
								mengbaoMotherDetai.setPcounts(pcounts);
								newstitle_textview.setText(mengbaoMotherDetai
										.getUsername());
								newstime_textview
										.setText(TimeStamp2Date(mengbaoMotherDetai
												.getPublishtime()));
								newscontent_textview
										.setText(mengbaoMotherDetai
												.getContent());
								ImageLoader.getInstance().displayImage(
										"http://203.0.113.10:81/beiqi/"
												+ mengbaoMotherDetai.getUimg(),
										headerImg,
										ImageLoaderUtil.userPhoto);
								// For type "0" the two labels show comments and praise; otherwise
								// the comment label is cleared and the praise label shows the
								// comment count.
								if (type.equals("0")) {
									newscomment_textview.setText("评论"
											+ count);
									newspraise_textview.setText("已赞"
											+ mengbaoMotherDetai.getPcounts());
								} else {
									newscomment_textview.setText("");
									newspraise_textview.setText("评论"
											+ count);
								}

								// Each non-empty image field gets the server prefix; for example
								// img1 "a.jpg" and img2 "" add one URL, so the grid shows one
								// picture.
								if (!mengbaoMotherDetai.getImg1().equals("")) {
									imageList.add("http://203.0.113.10:81/beiqi/"
											+ mengbaoMotherDetai.getImg1());
								}
								if (!mengbaoMotherDetai.getImg2().equals("")) {
									imageList.add("http://203.0.113.10:81/beiqi/"
											+ mengbaoMotherDetai.getImg2());
								}
								if (!mengbaoMotherDetai.getImg3().equals("")) {
									imageList.add("http://203.0.113.10:81/beiqi/"
											+ mengbaoMotherDetai.getImg3());
								}
								if (!mengbaoMotherDetai.getImg4().equals("")) {
									imageList.add("http://203.0.113.10:81/beiqi/"
											+ mengbaoMotherDetai.getImg4());
								}
								if (!mengbaoMotherDetai.getImg5().equals("")) {
									imageList.add("http://203.0.113.10:81/beiqi/"
											+ mengbaoMotherDetai.getImg5());
								}
								if (!mengbaoMotherDetai.getImg6().equals("")) {
									imageList.add("http://203.0.113.10:81/beiqi/"
											+ mengbaoMotherDetai.getImg6());
								}
								gridView.setAdapter(new PreItemAdapter(
										PreArticleDetailActivity.this,
										imageList));

							} else {
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				});
	}

	private void initPop() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.poplist, null);
		// Width is 300 pixels; the last argument makes the window focusable.
		popupWindow = new PopupWindow(view, 300,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that outside touches can dismiss the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable());
		listView = (ListView) view.findViewById(R.id.menu_listview);
		// ListView获得焦点
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		listView.setAdapter(new PopListAdapter(testData(),this));
		// 点击屏幕空白处，让整个PopupWindow不可见
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Returns the popup menu items, here the single entry "分享".
	 */
	public List<String> testData() {

		List<String> localArrayList = new ArrayList<String>();
		localArrayList.add("分享");
		return localArrayList;
	}

	@Override
	public void setListener() {
		replyTv.setOnClickListener(this);
		headerImg.setOnClickListener(this);
		sendRepleyMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The reply type is derived from the title text: "萌宝之家" sends "1" and any other
				// title sends "0".
				if (titletxt.getText().toString().equals("萌宝之家")) {
					catMap.put("type", "1");
				} else {
					catMap.put("type", "0");
				}
				catMap.put("id", idString);
				Log.i("grage", idString+"idString");
				try {
					BeiqiUsers user = dbUtils.findFirst(Selector.from(BeiqiUsers.class).where(
							WhereBuilder.b("user_id", "=", getPreferenceString("user"))));
					// With no local user row ValidateActivity is opened, and user_id and username
					// are not set in this pass.
					if (user != null) {
						catMap.put("user_id", user.getUser_id());
						catMap.put("username", user.getUser_name());
						imageString = user.getImg();
					} else {
						gotoActivity(ValidateActivity.class, false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty text shows a toast and sends nothing; non-empty text is sent and a
				// loading dialog is shown.
				if (TextUtils.isEmpty(commentlist_edittext.getText())) {
					Toast.makeText(PreArticleDetailActivity.this, "评论内容不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					catMap.put("content", commentlist_edittext.getText().toString());
					// position 0 (reply to the post) sends comment_id "0"; a floor n sends the
					// comment_id of row n - 1.
					if (position - 1 >= 0) {
						catMap.put("comment_id", preTotalList.get(position - 1).getComment_id());
					} else {
						catMap.put("comment_id", "0");
					}

					sendData();
					showDialog();
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("pos", position + "");
				// The cast holds because imageList is created as an ArrayList; the clicked index
				// goes along as a string.
				bundle.putStringArrayList("images", (ArrayList<String>) imageList);
				intent.putExtra("picBundle", bundle);
				intent.setClass(PreArticleDetailActivity.this, TouchImageActivity.class);
				startActivity(intent);
			}
		});
	}

	private void showDialog() {
		loadingDialog = new LoaddingDialog(this);
		loadingDialog.show();
	}

	/**
	 * Posts catMap as the reply; the callback hides the dialog that showDialog opened right after
	 * this call.
	 */
	private void sendData() {
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/interaction/replyMomArticle", catMap, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						super.callback(url, object, status);
						try {
							loadingDialog.hide();
							commentlist_edittext.setText("");
							// The count and its label change as soon as any response arrives,
							// before the status is read.
							count++;
							if (type.equals("0")) {
								newscomment_textview.setText("评论"
										+ count);
							} else {
								newspraise_textview.setText("评论" + count);
							}
							if (object != null) {
								// Status "0" shows the server's info message; any other status
								// reloads the comments.
								if (object.getString("status").equals("0")) {
									T.show(PreArticleDetailActivity.this, object
											.getString("info"), 0);
								} else {
									PreArticleBean.PreArticleMsgBean xMap = new PreArticleBean.PreArticleMsgBean();
									xMap.setUser_name(catMap.get("username").toString());
									xMap.setContent(catMap.get("content").toString());
									xMap.setHeadimg(imageString);
									if (position-1 >= 0) {
										xMap.setTousername(preTotalList.get(position - 1).getUser_name());
										xMap.setContent1(preTotalList.get(position - 1).getContent());
									} else {
										xMap.setContent1("");
									}
									new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
									xMap.setAdd_time("最新回复");

									// The adapter is reset to page 1 and reloads comments for
									// idString, so the new reply comes from the server list.
									preArticleDetailAdapter.setCurrentPageNum(1);
									preArticleDetailAdapter.initData(idString);
									preArticleDetailAdapter.notifyDataSetChanged();
									llRepleyControl.setVisibility(View.GONE);
								}
								
								isComment=true;

								
							} 

						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				});
	}

	/**
	 * Divides and rounds up for positive values: a=7, b=3 gives 2.33 > 2, so 3, while a=6, b=3
	 * gives 2. b=0 throws ArithmeticException at the integer division.
	 */
	public int getMyInt(int a, int b) {
		return ((double) a / b) > (a / b) ? (a / b + 1) : (a / b);
	}

	/**
	 * 时间戳转换成日期格式字符串
	 * 
	 * @param timestampString
	 *            精确到秒的字符串
	 * @return
	 */
	public String TimeStamp2Date(String timestampString) {
		// The value is in seconds and is multiplied by 1000 for Date; for example "60" becomes
		// 60000 ms. Non-numeric text throws NumberFormatException.
		Long timestamp = Long.parseLong(timestampString) * 1000;
		String date = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
				.format(new Date(timestamp));
		return date;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.milkcom_header_image:
				Bundle bundle = new Bundle();
				// Opens the author's profile using the user_id from the launching bundle.
				bundle.putString("user_id", user_id);
				gotoActivity(PersonInfoActivity.class, false, bundle);
				break;
			// The back button follows the same rules as onBackPressed.
			case R.id.fanhui:
				if (type.equals("0")) {
					if (ftype != null && ftype.equals("0")) {
						gotoActivity(TimeLineActivity.class, true);
					} else {
						finish();
					}
				} else {
					Bundle bundle1 = new Bundle();
					bundle1.putString("cat_id",
							getPreferenceString("cat_id"));
					bundle1.putString("cat_name",
							getPreferenceString("cat_name"));
					gotoActivity(PreClassDetailActivity.class, true, bundle1);
				}
				break;
			case R.id.delte:
				delete();
				break;
			case R.id.tv_reply:
				llRepleyControl.setVisibility(View.VISIBLE);
				catMap.put("comment_id", "0");
				commentlist_edittext.setHint("回复楼主" + "(限80个字符):");
				// This case has no break and falls through to default, which only breaks.
				position = 0;
			default:
				break;
		}
	}

	private void delete() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", idString);
		// Deletes by article id only; on status "1" it opens the next screen by the same type and
		// ftype rules as back, else shows "删除失败".
		aq.ajax("http://203.0.113.10:81/beiqi/app/index.php/Admin/Company/go_delArtical", map, JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				try {
					if (object.getString("status").equals("1")) {
						if (type.equals("0")) {
							if (ftype != null && ftype.equals("0")) {
								gotoActivity(TimeLineActivity.class, true);
							} else {
								gotoActivity(MengBaoHomeActivity.class, true);
							}
						} else {
							// Unlike back navigation, this opens PreClassDetailActivity with no
							// cat_id or cat_name bundle.
							gotoActivity(PreClassDetailActivity.class, true);
						}
					} else {
						T.show(PreArticleDetailActivity.this , "删除失败" , 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		// super is not called; type "0" with ftype "0" opens TimeLineActivity, other type "0"
		// cases finish, and class articles reopen PreClassDetailActivity with the stored cat_id
		// and cat_name.
		if (type.equals("0")) {
			if (ftype != null && ftype.equals("0")) {
				gotoActivity(TimeLineActivity.class, true);
			} else {
				finish();
			}
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("cat_id",
					getPreferenceString("cat_id"));
			bundle.putString("cat_name",
					getPreferenceString("cat_name"));
			gotoActivity(PreClassDetailActivity.class, true, bundle);
		}
	}
}
