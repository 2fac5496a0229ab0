package com.dalrevex.beiqi.activities;

import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.bean.CompanyBean;

/**
 * 公司详情 of one entry of the company list: CompanyIntroActivity opens it with the entry under
 * "companyinfo". It is GongsixiangqingActivity's screen, filled with the entry's title and
 * content (read as HTML when it carries tags).
 */
public class CompanyDetailActivity extends GongsixiangqingActivity {

	@Override
	public void initView() {
		super.initView();
		// With no extras or no entry, the screen stays as GongsixiangqingActivity built it.
		CompanyBean company = getIntent().getExtras() == null ? null
				: (CompanyBean) getIntent().getExtras().getSerializable("companyinfo");
		if (company == null) {
			return;
		}
		String title = company.getTitle() == null ? "" : company.getTitle();
		String content = company.getContent() == null ? "" : company.getContent();
		// Only text with a "<" goes through Html.fromHtml, so plain text keeps its own line
		// breaks.
		CharSequence body = content.contains("<") ? Html.fromHtml(content) : content;
		TextView text = (TextView) findViewById(R.id.gongsixiangqing);
		// The title sits above the body with a blank line between them, and is left out when
		// empty.
		text.setText(title.equals("") ? body : TextUtils.concat(title, "\n\n", body));
	}
}
