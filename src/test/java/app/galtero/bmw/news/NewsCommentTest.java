/*
 * Robolectric tests of the comment screen for article "n101" against the stub server. They cover
 * newest-first paging, retrying a failed page, reply quotes on recycled rows, refusing empty text,
 * and sending. They also check that a tapped comment is the reply target for one send only, and
 * that recreation keeps a single comment fragment. Requests are checked through the strings the
 * stub server records. StubServer.reset() both clears that record and ends a fail() switch.
 */
package app.galtero.bmw.news;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import app.galtero.bmw.R;
import app.galtero.bmw.TestUtil;
import app.galtero.bmw.module.news.ui.NewsCommentActivity;
import app.galtero.bmw.module.news.ui.NewsCommentFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The comments of an article. */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void setUp() {
        StubServer.reset();
    }

    /**
     * Only comment POSTs count; their recorded form includes the body, which is what send matches
     * on.
     */
    private static List<String> posts() {
        return StubServer.requests().stream().filter(r -> r.startsWith("POST /api/comments")).collect(Collectors.toList());
    }

    /** Sends the text and returns the request the server got. */
    private static String send(NewsCommentActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.et_comment)).setText(text);
        // The send button is tapped after the text is set, so the request carries the current
        // field contents.
        TestUtil.click(screen.findViewById(R.id.tv_sendButton));
        // The trailing "&" keeps a shorter text from matching a longer one that starts with it,
        // such as "我" against "我 也 觉得".
        TestUtil.waitFor(() -> posts().stream().anyMatch(r -> r.contains("content=" + text + "&")));
        // Returns the first matching POST, so a later send of the same text would be hidden by an
        // earlier one.
        return posts().stream().filter(r -> r.contains("content=" + text + "&")).findFirst().get();
    }

    @Test
    public void pagesSendsRepliesAndRefusesEmptyText() {
        // The "ckey" extra picks which article's comments are loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsCommentActivity.class).putExtra("ckey", "n101");
        ActivityController<NewsCommentActivity> controller = Robolectric.buildActivity(NewsCommentActivity.class, intent).setup();
        NewsCommentActivity screen = controller.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // This comment is expected in the first page, so the first page holds the newest comments.
        TestUtil.waitFor(() -> TestUtil.row(list, "已 订车") != null); // newest first
        // a failed page 2 is asked again on a later scroll
        StubServer.fail("/api/comments");
        // Scrolling to the last row asks for page 2, which fails while the switch is on; the toast
        // is the sign that the failure was handled.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        TestUtil.waitFor(() -> ShadowToast.shownToastCount() > 0);
        StubServer.reset();
        // 7 comments in pages of 5: the oldest comes with page 2
        TestUtil.waitFor(() -> {
            // The fling is repeated because a failed page is only asked for again on a later
            // scroll.
            TestUtil.flingToEnd(list);
            return TestUtil.row(list, "外观 很 帅") != null;
        });
        // scrolling back up, recycled rows show a quote only on the two replies
        for (int i = list.getAdapter().getItemCount() - 1; i >= 0; i--) {
            // Each position is visited from the bottom up, so rows are recycled from replies to
            // plain comments and back.
            list.scrollToPosition(i);
            TestUtil.waitFor(() -> true);
            for (int c = 0; c < list.getChildCount(); c++) {
                TextView content = list.getChildAt(c).findViewById(R.id.content);
                // Rows without a content view, such as a footer, are skipped.
                if (content == null) continue;
                // Only texts starting with 同意 or 落地 are replies; the failure message is the row's
                // text, so it names the bad row.
                boolean reply = content.getText().toString().matches("同意.*|落地.*");
                assertEquals(content.getText().toString(), reply,
                        list.getChildAt(c).findViewById(R.id.quote_content).getVisibility() == android.view.View.VISIBLE);
            }
        }

        // With the field empty, the screen shows a toast and sends no POST.
        TestUtil.click(screen.findViewById(R.id.tv_sendButton));
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, posts().size());

        // The sent comment then appears in the list, so the screen reloads after a send.
        send(screen, "颜色 很 正");
        TestUtil.waitFor(() -> TestUtil.row(list, "颜色 很 正") != null);

        // a tapped comment becomes the reply target, and only for one send
        TestUtil.waitFor(() -> TestUtil.row(list, "内饰 进步 很大") != null); // on page 2 again after the refresh
        // Tapping a comment makes it the reply target, shown in the field's hint as 回复: plus the
        // author.
        TestUtil.click(TestUtil.row(list, "内饰 进步 很大"));
        EditText input = screen.findViewById(R.id.et_comment);
        assertEquals("回复:小林", input.getHint().toString());
        String reply = send(screen, "我 也 觉得");
        // The reply POST carries the tapped comment's id in reid.
        assertTrue(reply, reply.contains("&reid=2&"));
        // The new reply shows the quoted comment as "author:text".
        TestUtil.waitFor(() -> TestUtil.row(list, "小林:内饰 进步 很大") != null);

        String next = send(screen, "再 补充 一句");
        // An empty reid shows that the target was cleared after the one reply.
        assertTrue(next, next.contains("&reid=&"));
        TestUtil.waitFor(() -> TestUtil.row(list, "再 补充 一句") != null);
        TextView quote = (TextView) TestUtil.row(list, "再 补充 一句").findViewById(R.id.quote_content);
        // The quote view exists on a plain comment, but it must not be visible.
        assertNotNull(quote);
        assertTrue(quote.getVisibility() != android.view.View.VISIBLE);

        // a rotation keeps the one comment list
        controller.recreate();
        // After recreation, exactly one NewsCommentFragment is expected, not a restored one plus a
        // new one.
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof NewsCommentFragment).count());
    }
}
