/*
 * Opens the system-messages screen from the 答案 tab for two users and checks the outcome against
 * the test server's data. One user sees three messages, and the third row's title and text are
 * checked. The other gets a 暂无系统消息 toast, and the list never receives an adapter.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.concurrent.Callable;

/** System messages, opened from the 答案 tab's 消息. */
public class MessageTest extends AppTest {

	@Test
	public void theUsersSystemMessagesAreListed() throws Exception {
		AnswerActivity answer = (AnswerActivity) tab(signIn("13800000000", "abc123"), "答案");
		// goMessage is called directly, with null where its view argument goes.
		answer.goMessage(null);
		final ListView list = (ListView) next(MessageInfoActivity.class).findViewById(R.id.id_message_listview);
		// The list gets its adapter only once the messages arrive, so a non-null adapter marks the
		// end of loading.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("你的帖子有新回复", ((TextView) row.findViewById(R.id.id_message_title)).getText().toString());
		assertEquals("小红回复了你的帖子《求高数第三章第5题解法》。",
				((TextView) row.findViewById(R.id.id_message_content)).getText().toString());
	}

	@Test
	public void aUserWithoutMessagesIsToldSo() throws Exception {
		AnswerActivity answer = (AnswerActivity) tab(signIn("13900000000", "abc123"), "答案");
		answer.goMessage(null);
		MessageInfoActivity messages = next(MessageInfoActivity.class);
		awaitToast("暂无系统消息");
		// With no messages to show, the list is left without any adapter.
		assertNull(((ListView) messages.findViewById(R.id.id_message_listview)).getAdapter());
	}
}
