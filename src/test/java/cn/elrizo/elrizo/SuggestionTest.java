/*
 * Tests the feedback form against the per-test server, after loginAs has seeded the saved login
 * for the seeded user. One test checks that the sent feedback carries that user's name and phone.
 * The other checks the length rules and the 260-character typing limit with its counter.
 */
package cn.elrizo.elrizo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrizo.elrizo.activity.SuggestionActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The feedback form. */
public class SuggestionTest extends ServerTestBase {

    @Test
    public void feedbackIsSentWithTheUsersNameAndPhone() {
        loginAs("demo_user");
        SuggestionActivity screen = open();
        ((EditText) screen.findViewById(R.id.et_suggestion_content)).setText("希望增加更多短期项目");
        AppDriver.click(screen, R.id.btn_submit);
        AppDriver.waitFor(screen::isFinishing);
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.store.feedbacks.get(0);
        assertEquals("demo_user", sent.get("userName"));
        // This is the seeded user's phone that loginAs saved, which is where the form takes it
        // from.
        assertEquals("13800138000", sent.get("userPhone"));
        assertEquals("希望增加更多短期项目", sent.get("opinion"));
    }

    /** Blank text, fewer than 4 characters are refused; typing stops at 260, which the counter shows. */
    @Test
    public void feedbackLengthLimits() {
        loginAs("demo_user");
        SuggestionActivity screen = open();
        EditText text = screen.findViewById(R.id.et_suggestion_content);
        // Four spaces count as empty, though four characters would otherwise meet the minimum
        // length.
        text.setText("    ");
        AppDriver.click(screen, R.id.btn_submit);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        // Three characters fall short of the 4-character minimum.
        text.setText("太慢了");
        AppDriver.click(screen, R.id.btn_submit);
        assertEquals("反馈内容应为4-260个字", ShadowToast.getTextOfLatestToast());

        text.setText("好".repeat(260));
        // The cursor is put at the end so the append tries to add a 261st character; the field
        // keeps its length at 260.
        text.setSelection(260);
        text.append("好");
        assertEquals(260, text.length());
        assertEquals("260/260", ((TextView) screen.findViewById(R.id.tv_suggestion_tip)).getText().toString());
        AppDriver.click(screen, R.id.btn_submit);
        AppDriver.waitFor(screen::isFinishing);
        // A text at exactly the 260 limit is accepted and sent once.
        assertEquals(1, server.store.feedbacks.size());
    }

    private SuggestionActivity open() {
        return driver.start(new Intent(RuntimeEnvironment.getApplication(), SuggestionActivity.class));
    }
}
