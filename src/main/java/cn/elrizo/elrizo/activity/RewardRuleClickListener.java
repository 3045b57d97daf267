package cn.elrizo.elrizo.activity;

import android.view.View;

/**
 * MyRewardActivity's "reward rules" entry: opens the rule screen, whose three pages match the
 * three reward tabs.
 */
public class RewardRuleClickListener implements View.OnClickListener {

	private final MyRewardActivity activity;

	public RewardRuleClickListener(MyRewardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(MyRewardRuleActivity.class);
	}
}
