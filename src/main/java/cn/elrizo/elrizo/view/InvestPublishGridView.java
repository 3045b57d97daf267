package cn.elrizo.elrizo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class InvestPublishGridView extends GridView {

	public InvestPublishGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// expand to full content height so the grid can sit inside a scroll view
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
}
