package cn.elrizo.elrizo.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrizo.elrizo.R;
import cn.elrizo.elrizo.utils.view.BaseActivity;

/**
 * 功能描述 开屏广告页
 * Shows the ad image that the splash screen (or the return from the background) downloaded into
 * the cache directory, and counts each showing in the "lock" preferences under startTime + file
 * name, the key SplashActivity reads to limit the showings.
 */
public class AdvertiseActivity extends BaseActivity {

	private static final long CLOSE_DELAY = 3000;

	private ImageView mIvAdvertise;

	private TextView mTvSkip;

	private String linkUri;

	private String localUri;

	private String title;

	private final Handler mHandler = new Handler();

	private final Runnable mCloseRunnable = new Runnable() {
		@Override
		public void run() {
			close();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		linkUri = intent.getStringExtra("linkUri");
		localUri = intent.getStringExtra("localUri");
		title = intent.getStringExtra("title");
		setContentView(R.layout.activity_advertise);
		mHandler.postDelayed(mCloseRunnable, CLOSE_DELAY);
	}

	@Override
	protected void setUpViews() {
		super.setUpViews();
		mIvAdvertise = (ImageView) findViewById(R.id.iv_advertise);
		mTvSkip = (TextView) findViewById(R.id.tv_advertise_skip);
		mIvAdvertise.setOnClickListener(this);
		mTvSkip.setOnClickListener(this);

		String pngName = "";
		if (!TextUtils.isEmpty(localUri)) {
			// Same file name as the download: "ad/a.png" gives "/a.png" inside the cache directory.
			pngName = localUri.substring(localUri.lastIndexOf("/"));
		}
		Bitmap bitmap = SplashActivity.bp;
		if (bitmap == null && !TextUtils.isEmpty(pngName)) {
			bitmap = BitmapFactory.decodeFile(getCacheDir().getAbsolutePath() + pngName);
		}
		if (bitmap != null) {
			mIvAdvertise.setImageBitmap(bitmap);
		}

		SharedPreferences sp = getSharedPreferences("lock", Context.MODE_PRIVATE);
		String key = sp.getString("startTime", "") + pngName;
		sp.edit().putInt(key, sp.getInt(key, 0) + 1).commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_advertise:
			// An ad without a link only closes on skip or after the delay.
			if (!TextUtils.isEmpty(linkUri)) {
				Intent intent = new Intent();
				intent.putExtra("linkUri", linkUri);
				intent.putExtra("title", title);
				startActivity(AdvertiseDetailActivity.class, intent);
				close();
			}
			break;
		case R.id.tv_advertise_skip:
			close();
			break;
		}
	}

	private void close() {
		mHandler.removeCallbacks(mCloseRunnable);
		mApplication.getActivityManager().popActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mCloseRunnable);
	}
}
