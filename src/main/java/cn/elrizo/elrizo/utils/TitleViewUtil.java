/*
 * Connects the title bar widgets in an activity's layout to that activity's click handling. The
 * constructor wires four clickable title views at once. The activity must therefore implement
 * View.OnClickListener and contain tv_title_right, iv_title_left, iv_title_right and
 * tv_title_left, or the cast or the lookup fails. The getters look their view up again on each
 * call rather than keeping it.
 */
package cn.elrizo.elrizo.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrizo.elrizo.R;

public class TitleViewUtil implements View.OnClickListener {
    private Activity activity;

    public TitleViewUtil(Activity activity) {
        this.activity = activity;
        init(activity);
    }

    public TextView getTvTitle() {
        return (TextView) activity.findViewById(R.id.tv_title);
    }

    public TextView getTvTitleRight() {
        return (TextView) activity.findViewById(R.id.tv_title_right);
    }

    public ImageView getIvTitle() {
        return (ImageView) activity.findViewById(R.id.iv_title);
    }

    public ImageView getIvTitleRigjt() {
        return (ImageView) activity.findViewById(R.id.iv_title_right);
    }

    public ImageView getIvTitleLeft() {
        return (ImageView) activity.findViewById(R.id.iv_title_left);
    }

    public TextView getTvTitleLeft() {
        return (TextView) activity.findViewById(R.id.tv_title_left);
    }

    private void init(Activity activity) {
        activity.findViewById(R.id.tv_title_right).setOnClickListener((View.OnClickListener) activity);
        // The left icon is routed through this object's onClick, which passes the click straight
        // on to the activity. The other three views are handed to the activity directly.
        activity.findViewById(R.id.iv_title_left).setOnClickListener(this);
        activity.findViewById(R.id.iv_title_right).setOnClickListener((View.OnClickListener) activity);
        activity.findViewById(R.id.tv_title_left).setOnClickListener((View.OnClickListener) activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                ((View.OnClickListener) activity).onClick(v);
            default:
                break;
        }
    }
}
