package com.dalrevex.beiqi.adapter;

import android.content.Context;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.CompanyBean;

import java.util.List;

/**
 * The company introduction articles, one title a row; a tap opens the article.
 */
public class CompanyIntroAdapter extends TextRowAdapter<CompanyBean> {

	/**
	 * The list is held, not copied. Caller changes show after notifyDataSetChanged.
	 */
	public CompanyIntroAdapter(Context context, List<CompanyBean> companyBeans) {
		super(context, companyBeans, R.layout.row_company_intro, R.id.tvTitle);
	}

	@Override
	protected CharSequence textOf(CompanyBean item) {
		return item.getTitle();
	}
}
