package cn.elrizo.elrizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.elrizo.elrizo.R;

public class RateCouponListView extends ListView {

	public RateCouponListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// 头部
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.tab_invest_rate_list_header, null, false);
		// Passing false makes the header and footer unselectable; both are added before any
		// adapter is set.
		addHeaderView(header, null, false);
		
		// 尾部
		// Reuses the cash coupon list footer layout.
		View footer = inflater.inflate(R.layout.tab_invest_cash_list_footer, null, false);
		addFooterView(footer, null, false);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// expand to full content height so the list can sit inside a scroll view
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		adapter.getCount();
	}
	
	
	
}
