/*
 * Lists goods for a keyword; the list adapter does the lookup, and the activity only hands
 * keywords to its initData. A keyword may arrive as the key extra, which SaleActivity's search
 * button sets, and is searched at once. Later searches come from the search button, which sends
 * the trimmed field text and answers an empty field with a toast.
 */
package com.dalrevex.beiqi.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.dalrevex.beiqi.R;
import com.dalrevex.beiqi.adapter.SearchGoodsListAdapter;
import com.dalrevex.beiqi.base.BaseActivity;
import com.dalrevex.beiqi.bean.Product;
import com.dalrevex.beiqi.tools.T;

import java.util.List;

public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener {
    private View rootView;
    private AutoCompleteTextView keywordEdittext;
    private Button btnSearch;
    private Bundle bundle;
    private ListView xListView;
    private SearchGoodsListAdapter searchGoodsListAdapter;
    private List<Product> searchList;
    private ImageView fanhui;
    private String keyWord;

    @Override
    public void initView() {
        rootView = (View) getLayoutInflater().inflate(
                R.layout.activity_search_goods, null);
        setContentView(rootView);

        bundle = getIntent().getExtras();
        btnSearch = (Button) rootView.findViewById(R.id.btn_search);
        fanhui = (ImageView) rootView.findViewById(R.id.fanhui);
        keywordEdittext = (AutoCompleteTextView) rootView
                .findViewById(R.id.db_id_keyword_edittext);
        xListView = (ListView) rootView.findViewById(R.id.search_good_listview);
        // The adapter gets its own AQuery and receives searchList as the field stands; the rows it
        // shows come from its initData calls.
        searchGoodsListAdapter = new SearchGoodsListAdapter(this, searchList,
                new AQuery(this));
        xListView.setAdapter(searchGoodsListAdapter);
        // A missing bundle or key only opens the screen, with no search run.
        if (bundle != null)
        {
            if (bundle.getString("key") != null) {
                searchGoodsListAdapter.initData(bundle.getString("key"));
            }
        }
    }

    @Override
    public void setListener() {
        btnSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The check runs on the untrimmed text, and the adapter gets the trimmed form.
                if (!TextUtils.isEmpty(keywordEdittext.getText())) {
                    searchGoodsListAdapter.initData(keywordEdittext.getText()
                            .toString().trim());
                } else {
                    T.show(SearchGoodsActivity.this, "输入不能为空", 0);
                }
            }
        });

        fanhui.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fanhui:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
