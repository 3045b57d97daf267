/*
 * Pages through user avatars for a ViewPager. The views list supplies one page per index, and the
 * map supplies ids and names, copied into two parallel lists in map iteration order. Instantiating
 * a page builds the avatar URL from the user id, starts an image request with this adapter as
 * callback, and sets the name. The callbacks then put the loaded bitmap, or a default head image
 * on failure, into the view passed back.
 */
package cn.elrizo.elrizo.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.activity.ImageRequest;
import cn.elrizo.elrizo.app.ContextConfig;
import cn.elrizo.elrizo.utils.view.ifc.ImageRequestCallBack;
import cn.elrizo.elrizo.view.CircleImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用户头像 ADAPTER
 */
public class UserPagerAdapter extends PagerAdapter implements ImageRequestCallBack {
	private Context mContext;

	private List<View> mViews;

	/**
	 * mUserIds and mUserNames share indexes with mViews, so position n in the pager maps to the
	 * n-th map entry.
	 */
	private ArrayList<String> mUserIds = new ArrayList<String>();
	private ArrayList<String> mUserNames = new ArrayList<String>();

	public UserPagerAdapter(Context context, List<View> views, Map<String, String> datas) {
		this.mContext = context;
		this.mViews = views;
		mUserIds.clear();
		mUserNames.clear();
		 
		// The pairing of pages with users depends on the map's iteration order. There must be at
		// least as many entries as views, or instantiateItem goes out of range.
		for (Map.Entry<String, String> entry : datas.entrySet()) { 
			mUserIds.add(entry.getKey());
			mUserNames.add(entry.getValue()); 
		}

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the stored view for this position rather than the passed object. That works
		// because instantiateItem returns that same view.
		View view = mViews.get(position);
		container.removeView(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViews.get(position);
		TextView tv = (TextView) view.findViewById(R.id.tv_user);
		CircleImageView headIcon = (CircleImageView) view.findViewById(R.id.iv_head);
		ImageRequest imageRequest = new ImageRequest();
		// The avatar URL is built from the user id at this position through the shared
		// ContextConfig instance.
		String strUrl = ContextConfig.getInstance().getHeaderUrl(mUserIds.get(position));
		headIcon.setTag(strUrl);
		imageRequest.getImgage(mContext, headIcon, strUrl, this);
		String name = mUserNames.get(position);
		tv.setText(name);
		container.addView(view);	
		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public int getCount() {
		return mViews.size();
	}

	public ArrayList<String> getUserNames() {
		return mUserNames;
	}
	
	public ArrayList<String> getUserIds() {
		return mUserIds;
	}
	
	@Override
	public void onLoadProgress(final long current, final long total) {
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		// The callback's container is cast to CircleImageView, since instantiateItem only passes
		// the head icon view to the request.
		CircleImageView headIcon = (CircleImageView) container;
		headIcon.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		CircleImageView headIcon = (CircleImageView) container;
		// On failure the avatar falls back to the ic_head_bg drawable.
		headIcon.setImageResource(R.drawable.ic_head_bg);
	}
}
