/*
 * Collects a new user's registration profile and hands it to SetPasswordActivity. The profile
 * covers the parent role, a pregnancy-status flag, a baby's gender and birthday from
 * AddBabyActivity, an avatar photo and a province/city/district area. Radio listeners,
 * onActivityResult and the SelectAreaDialog callbacks each write their part into shared string
 * fields. submitData later reads those fields into a Bundle. setListener attaches to views that
 * initView looks up, so initView has to run first.
 */
package com.renvavik.beiqiregister;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalrevex.beiqi.tools.T;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.BitmapUtil;
import com.dalrevex.beiqi.adapter.BottomPop;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.tools.BitmapCompress;
import com.dalrevex.beiqi.view.CircleImageView;
import com.dalrevex.beiqi.view.SelectAreaDialog;

import java.io.File;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener, SelectAreaDialog.QueryCallBack {
	private TextView tvAddBaby;
	private TextView tvAddBaby2;
	private LinearLayout linearLayout;
	private RadioGroup radioBroup;
	private RadioButton tvFather;
	private RadioButton tvMonther;
	private CircleImageView ivPhoto;
	private ImageView fanhui;
	private LinearLayout llUpdatePhoto;
	private TextView submitData;
	private TextView selectArea;
	private LinearLayout llRoleLayout;
	private RadioGroup pregnant;
	private InputMethodManager im;
	private BottomPop bottomView;
	private File temp;
	/**
	 * Request codes for the first and second baby slots; onActivityResult uses them to tell which
	 * TextView to update.
	 */
	private final int SELECTSTATE=1;
	private final int SELECTSTATE1=2;
	/**
	 * Sent as "sex"; usergender starts at "0", so mother is the value submitted if the role is
	 * never changed.
	 */
	private final String FATHER="1";
	private final String MONTHER="0";
	
	/**
	 * These codes do not match the gender ints from AddBabyActivity; addBaby maps 0 to "1", 1 to
	 * "0" and 3 to "2".
	 */
	private final String BABBYBOY="1";
	private final String BABBYGIRL="0";
	private final String BABBYUNKONW="2";

	/**
	 * Request codes for camera, gallery and crop, kept distinct from 1 and 2 so one
	 * onActivityResult switch can route every result.
	 */
	private static final int TAKEPHOTOSTATE=69905;
	private static final int PICKPHOTOSTATE=69906;
	private static final int CROPHOTOSTATE = 69907;
	private String usergender="0";
	private String babbyGender="";
	private String imagePath="";
	private String babbyBirthday="";
	private String phoneNum="";
	private String province="";
	private String city="";
	private String district="";
	/**
	 * Starts at "1", the same value the beiYun choice sets; submitted as user_type and also passed
	 * to AddBabyActivity.
	 */
	private String flag = "1";
	
	@Override
	public void initView() {
		setContentView(R.layout.activity_myinfo);
		im = (InputMethodManager)(getSystemService(Context.INPUT_METHOD_SERVICE));
		findViewById();
	}

	private void findViewById() {
		tvAddBaby=(TextView) findViewById(R.id.tvAddBaby);
		tvAddBaby2=(TextView) findViewById(R.id.tvAddBaby2);
		linearLayout=(LinearLayout) findViewById(R.id.linearLayout);
		radioBroup=(RadioGroup)findViewById(R.id.radioBroup);
		tvFather=(RadioButton)findViewById(R.id.tvFather);
		tvMonther=(RadioButton)findViewById(R.id.tvMother);
		ivPhoto=(CircleImageView)findViewById(R.id.photo);
		fanhui=(ImageView)findViewById(R.id.fanhui);
		llUpdatePhoto=(LinearLayout) findViewById(R.id.llUpdatePhoto);
		submitData=(TextView) findViewById(R.id.submitData);
		selectArea=(TextView)findViewById(R.id.slectArea);
		llRoleLayout = (LinearLayout)findViewById(R.id.llRoleLayout);
		pregnant = (RadioGroup)findViewById(R.id.pregnant);
		initData();
	}
	public void initData(){
		// Assumes the launching intent carried extras; the value is forwarded as "phoneNumber".
		phoneNum = getIntent().getExtras().getString("phoneNum");
	}
	public void submitData(){
		Bundle bundle = new Bundle();
		// Only province is checked, since an empty province means no area was picked; the user
		// gets a toast and stays on this screen.
		if(province.equals("")){
			T.show(this, "请添加地址", 0);
		}else{
		   bundle.putString("img", imagePath);
		   bundle.putString("sex", usergender);
		   bundle.putString("baby_sex", babbyGender);
		   bundle.putString("birthday", babbyBirthday);
		   bundle.putString("phoneNumber", phoneNum);
		   bundle.putString("province", province);
		   bundle.putString("city", city);
		   bundle.putString("district", district);
		   bundle.putString("user_type",flag);
		   gotoActivity(SetPasswordActivity.class, false, bundle);
		}
	}
	@Override
	public void setListener() {
		tvAddBaby.setOnClickListener(this);
		tvAddBaby2.setOnClickListener(this);
		llUpdatePhoto.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		submitData.setOnClickListener(this);
		selectArea.setOnClickListener(this);
		radioBroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Hides the soft keyboard whenever the role changes so it does not cover the form.
				im.hideSoftInputFromWindow(radioBroup.getWindowToken(), 0);
				// The two buttons swap highlight and muted colours, so only the chosen role is
				// shown in the accent colour.
				switch (checkedId) {
				case R.id.tvMother:
					usergender="0";
					tvFather.setTextColor(Color.parseColor("#D4C6C0"));
					tvMonther.setTextColor(Color.parseColor("#F67F76"));
					break;
				case R.id.tvFather:
					usergender="1";
					tvFather.setTextColor(Color.parseColor("#F67F76"));
					tvMonther.setTextColor(Color.parseColor("#D4C6C0"));
					break;

				default:
					break;
				}
			}
		});
		
		//监听妈妈身份
		pregnant.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps the three pregnancy choices to flag "1", "2" or "3"; other ids leave flag
				// unchanged.
				switch (checkedId) {
				case R.id.beiYun:
					flag="1";
					break; 
				case R.id.yiYun:
					flag="2";
					break;
				case R.id.other:
					flag="3";
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Built on every click but used only by the two add-baby cases; it carries flag as it
		// stands now, so the pregnancy choice must be made before adding a baby.
		Intent intent=new Intent(this,AddBabyActivity.class);
		intent.putExtra("flag", flag);
		switch (v.getId()) {
		case R.id.fanhui:
			onBackPressed();
			break;

		case R.id.submitData:
			submitData();
			break;
		
			
		case R.id.llUpdatePhoto:
			selectPhoto();
			break;
		case R.id.slectArea:
			SelectAreaDialog selectAreaDialog = new SelectAreaDialog(this, this);
			Dialog dialog =  selectAreaDialog.build();
			dialog.show();
			break;
		case R.id.tvAddBaby:
			startActivityForResult(intent, SELECTSTATE);
			break;
		case R.id.tvAddBaby2:
			startActivityForResult(intent, SELECTSTATE1);
			break;
			

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs before the resultCode check, so even a cancelled result hides tvAddBaby once
		// linearLayout has exactly two children.
		if (linearLayout.getChildCount()==2) {
			tvAddBaby.setVisibility(View.GONE);
		}
		if(resultCode==RESULT_OK){
		switch (requestCode) {
		case SELECTSTATE:
			// Defaults to 3 when "gender" is absent, which addBaby turns into the unknown code.
			int sex1=data.getExtras().getInt("gender", 3);
			// The raw extra is stored first, but addBaby overwrites it for gender 0, 1 or 3. Only
			// this slot records the birthday.
			babbyGender=data.getExtras().getString("babbygender");
			babbyBirthday=data.getExtras().getString("time");
			addBaby(sex1, tvAddBaby);
			// Once the first baby is set, the second slot is made invisible but still takes up
			// layout space.
			tvAddBaby2.setVisibility(View.INVISIBLE);
			break;
			
		case SELECTSTATE1:
			int sex2=data.getExtras().getInt("gender", 3);
			// addBaby also rewrites babbyGender here, so the baby added last decides the submitted
			// baby_sex.
			addBaby(sex2,tvAddBaby2);
			break;
			
		case TAKEPHOTOSTATE:
			// Rebuilds the same photo.jpg path that takePhoto passed as EXTRA_OUTPUT, because the
			// camera wrote the image to that file rather than returning it.
			temp = new File(Environment.getExternalStorageDirectory()+"/photo.jpg");
			startPhotoZoom(Uri.fromFile(temp));
			break;
			
		case PICKPHOTOSTATE:
			if (data != null) {
				startPhotoZoom(data.getData());
			}
			break;
		
		case CROPHOTOSTATE:
			// The crop result holds the bitmap under "data" because startPhotoZoom set return-data
			// to true.
			Bitmap tempPhoto=data.getParcelableExtra("data");
			ivPhoto.setImageBitmap(tempPhoto);
			// The saved file path becomes imagePath, which is submitted as "img"; the compress
			// call then reads that same path and targets the same file.
			imagePath=BitmapUtil.SavePhoto(tempPhoto);
			BitmapCompress.getSmallBitmap(imagePath,new File(imagePath));
			break;

		default:
			break;
		}
		}
	}

	/**
	 * 为宝宝选择设置男女 以及人物图像
	 * @param i
	 * @param tvAddBaby
	 */
	private void addBaby(int i,TextView tvAddBaby){
		// Example: AddBabyActivity returns 1, so babbyGender becomes "0" and the slot shows the
		// girl image; an unlisted value such as 2 changes nothing.
		switch (i) {
		case 0:
			babbyGender=BABBYBOY;
			tvAddBaby.setBackgroundResource(R.drawable.boy_image);
			break;
		case 1: 
			babbyGender=BABBYGIRL;
			tvAddBaby.setBackgroundResource(R.drawable.girl_image);
			break;
			
		case 3:
			babbyGender=BABBYUNKONW;
			tvAddBaby.setBackgroundResource(R.drawable.unselect);
			break;
			
		default:
			break;
		}
	}
	// 调用系统的截图返回数据
		public void startPhotoZoom(Uri uri) {
			// 截图intent
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			// aspectX aspectY 是宽高的比例
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// 设置图片大小
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CROPHOTOSTATE);
		}

		// 调用系统拍照功能
		@SuppressLint("SdCardPath")
		public void takePhoto() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT set, the camera saves to this file, and the TAKEPHOTOSTATE case
			// then crops that file.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "photo.jpg")));
			startActivityForResult(intent, TAKEPHOTOSTATE);
	       
		}
	    
		
		//调用系统选择图片
		public void pickPhoto(){
			Intent intent= new Intent(Intent.ACTION_PICK,null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, PICKPHOTOSTATE);
		}
		
		//选择照片
		public void selectPhoto(){
			// A new popup is built on every call; the field holds the latest one so the button
			// listeners below can dismiss it.
			bottomView =  new BottomPop(this, R.style.BottomViewTheme_Defalut, R.layout.item_photo);
			View view = bottomView.getView();
			Button btnTakePhoto = (Button)view.findViewById(R.id.btnTakePhoto);
			Button btnPickPhoto = (Button)view.findViewById(R.id.btnPickPhoto);
			Button cancel = (Button)view.findViewById(R.id.btn_cancel);
			bottomView.setAnimation(R.style.BottomViewTheme_Defalut);
			bottomView.showBottomView(true);
			btnTakePhoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The capture intent is started before the popup is dismissed.
					takePhoto();
					bottomView.dismissBottomView();
				}
			});
			btnPickPhoto.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pickPhoto();
					bottomView.dismissBottomView();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					bottomView.dismissBottomView();
				}
			});
		}

		@Override
		public void getProvoince(String province) {
			// Area callbacks only store province and city; the label is refreshed when the
			// district arrives, so it expects province, city, district in that order.
			this.province = province;
		}

		@Override
		public void getCityString(String city) {
			this.city = city;
		}

		@Override
		public void getCounturyString(String countury) {
			this.district = countury;
			// The leading empty string forces string concatenation. For example, "A", "B" and "C"
			// display as "ABC" with no separators.
			selectArea.setText(""+province+city+district);
		}
}
