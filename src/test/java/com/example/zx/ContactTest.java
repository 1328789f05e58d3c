/*
 * Checks the contact screen opened from MainActivity.contact. The call row must start ACTION_DIAL
 * for the contract_phone number, and each mail row must start ACTION_SENDTO to its own address
 * with a fixed subject. Each click's intent is read straight after that click.
 */
package com.example.zx;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 联系我们: the dialer with the contact number, mail to either mailbox with its subject. */
public class ContactTest extends AppTest {

	@Test
	public void contactDialsTheNumberAndWritesToEitherMailbox() {
		signIn("13800000000", "abc123").contact(null);
		Menu_Contact contact = next(Menu_Contact.class);

		click(contact, R.id.layoutcall);
		Intent dial = started();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + contact.getString(R.string.contract_phone), dial.getDataString());

		click(contact, R.id.id_answer_email);
		assertMail(started(), contact.getString(R.string.contract_answer_email), "答案资料反馈");
		click(contact, R.id.id_suggestion_email);
		assertMail(started(), contact.getString(R.string.contract_suggest_email), "意见反馈");
	}

	/**
	 * Takes the next activity the application was asked to start.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Checks one mail intent's action, mailto address and subject together.
	 */
	private static void assertMail(Intent mail, String address, String subject) {
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:" + address, mail.getDataString());
		assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}
}
