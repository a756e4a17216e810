/*
 * Drives AccountsProvider through the ContentResolver by URI path segments. The first message
 * inserted for a new peer creates that peer's thread. Marking the peer's unread messages read
 * drops the thread's unread count to zero. Deleting the thread by its jid leaves no messages or
 * thread rows for that peer. threadNameAndUnread reads the single thread row as "name count".
 */
package com.zalneno.smw.db;

import static com.zalneno.smw.AppDriver.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.zalneno.smw.db.dbtable.DBTableMessageThreads;
import com.zalneno.smw.db.dbtable.DBTableMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's AccountsProvider, reached through a ContentResolver as the app reaches it. */
@RunWith(RobolectricTestRunner.class)
public class AccountsProviderTest {

	@Test
	public void messageOfANewPeerMakesItsThreadWhichReadingAndDeletingFollow() {
		reset();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		String peer = "88888888U1001";
		ContentValues message = new ContentValues();
		message.put("peer", peer);
		message.put("id", "P1");
		message.put("title", "系统通知");
		message.put("msg", "欢迎使用北京通");
		message.put("msgType", 1);
		message.put("createTime", "2024-05-20 08:00:00");
		// A non-null insert result is the only sign the row was stored.
		assertNotNull(resolver.insert(Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES, "thread_key/" + peer), message));

		Uri thread = Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, "singlethread/" + peer);
		// The thread is named "北京服务您", not after the peer id, and counts the one new message as
		// unread.
		assertEquals("北京服务您 1", threadNameAndUnread(resolver, thread));

		ContentValues read = new ContentValues();
		read.put("is_read", 1);
		// The update reports exactly one changed row, the single message inserted above.
		assertEquals(1, resolver.update(Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES, "thread_unread/" + peer), read, null, null));
		assertEquals("北京服务您 0", threadNameAndUnread(resolver, thread));

		// A single delete under jid/ removes the thread. The two queries after it show its
		// messages are gone too.
		assertEquals(1, resolver.delete(Uri.withAppendedPath(DBTableMessageThreads.URI_TABLE_MESSAGE_THREADS, "jid/" + peer), null, null));
		try (Cursor left = resolver.query(Uri.withAppendedPath(DBTableMessages.URI_TABLE_MESSAGES, "list/" + peer + "/0/10"), null, null, null, null)) {
			assertEquals(0, left.getCount());
		}
		try (Cursor threads = resolver.query(thread, null, null, null, null)) {
			assertEquals(0, threads.getCount());
		}
	}

	private static String threadNameAndUnread(ContentResolver resolver, Uri thread) {
		try (Cursor c = resolver.query(thread, null, null, null, null)) {
			// Exactly one row must match. Otherwise getCount fails the test before moveToFirst,
			// giving e.g. "北京服务您 1".
			assertEquals(1, c.getCount());
			c.moveToFirst();
			return c.getString(c.getColumnIndexOrThrow("thread_name")) + " " + c.getInt(c.getColumnIndexOrThrow("unread_count"));
		}
	}
}
