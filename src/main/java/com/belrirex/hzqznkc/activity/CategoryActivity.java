/*
 * Lists the categories from the cached category list. Tapping one opens MerchantListActivity and
 * passes the tapped category object as the extra named category.
 */
package com.belrirex.hzqznkc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belrirex.hzqznkc.R;
import com.belrirex.hzqznkc.adapter.BaseRecyclerAdapter;
import com.belrirex.hzqznkc.adapter.CategoryAdapter;
import com.belrirex.hzqznkc.base.AppTools;
import com.belrirex.hzqznkc.base.BaseActivity;
import com.belrirex.hzqznkc.entity.CategoryModel;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 分类列表
 */
@ContentView(R.layout.activity_category)
public class CategoryActivity extends BaseActivity {

	@ViewInject(R.id.imgBtn_back)
	private ImageButton imgBtn_back;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.recycler_category)
	private RecyclerView recycler_category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("全部分类");
		// The list is read from SharedPreferences, where the splash screen caches it, so it is
		// empty when nothing has been cached yet.
		CategoryAdapter adapter = new CategoryAdapter(mActivity, AppTools.getCategoryList());
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position, Object model) {
				Intent intent = new Intent(mActivity, MerchantListActivity.class);
				// The cast selects a putExtra overload, so CategoryModel must be Serializable or
				// Parcelable for this to compile.
				intent.putExtra("category", (CategoryModel) model);
				startActivity(intent);
				// Forward navigation slides in from the right, and the back button below uses the
				// reverse pair.
				mActivity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}

			@Override
			public void onItemLongClick(View view, int position, Object model) {
			}
		});
		recycler_category.setLayoutManager(new LinearLayoutManager(mActivity));
		recycler_category.setAdapter(adapter);
		imgBtn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mActivity.finish();
				mActivity.overridePendingTransition(R.anim.left_in, R.anim.right_out);
			}
		});
	}
}
