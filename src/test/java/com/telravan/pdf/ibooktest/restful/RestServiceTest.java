/*
 * Drives the app's REST client classes and presenters against a local test server under
 * Robolectric, checking both what each call hands its listener and what it writes to the app's
 * shared preferences. Every call is asynchronous: an anonymous listener writes its answer into a
 * one-element array, TestServer.await blocks until that slot is filled, and only then does the
 * test assert on it. Each test calls register() first, and the first test shows that registration
 * is what puts a token into the preferences. login() additionally stores the user id and token it
 * receives. The id helpers reduce replies to ordered id lists, so expected data can be compared as
 * plain lists.
 */
package com.telravan.pdf.ibooktest.restful;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.Model.DataCalendar;
import com.telravan.pdf.ibooktest.TestServer;
import com.telravan.pdf.ibooktest.presenter.CalendarFragmentPresenter;
import com.telravan.pdf.ibooktest.presenter.ChangePasswordPresenter;
import com.telravan.pdf.ibooktest.presenter.OtherCateBookFragmentPresenter;
import com.telravan.pdf.ibooktest.presenter.ResultSearchPresenter;
import com.telravan.pdf.ibooktest.presenter.SubOtherCateBookFragmentPresenter;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.AuthenUserObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.EventDetailObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetDocumentSearchObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.SearchObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.AuthenUser;
import com.telravan.pdf.ibooktest.restful.restfulImpl.AuthenUserListener;
import com.telravan.pdf.ibooktest.restful.restfulImpl.DocumentService;
import com.telravan.pdf.ibooktest.restful.restfulImpl.GetUserProfile;
import com.telravan.pdf.ibooktest.restful.restfulImpl.GetUserProfileListener;
import com.telravan.pdf.ibooktest.restful.restfulImpl.RegisterGCMDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The app's REST classes and presenters against the replacement server (stubs/server): what they
 * send, what they store and what they hand on, for the data in stubs/server/data.json.
 */
@RunWith(RobolectricTestRunner.class)
public class RestServiceTest {

	/**
	 * Base address returned by TestServer.start(); the website link and document file links the
	 * server hands out are expected to begin with it.
	 */
	String url;
	/**
	 * The app's private preferences, where the REST classes keep the token, user id and website
	 * link; tests read and write it directly to check or force those values.
	 */
	SharedPreferences prefs;

	@Before
	public void setUp() {
		url = TestServer.start();
		prefs = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
	}

	/** The welcome dialog's registration. */
	void register() {
		// Two flags rather than one, so the wait ends on either outcome and the assertion can then
		// tell which one fired.
		final boolean[] done = new boolean[2];
		new RegisterGCMDevice(new RegisterGCMDevice.RegisterDeviceListener() {
			@Override
			public void onRegisterDeviceSuccess() {
				done[0] = true;
			}

			@Override
			public void onRegisterDeviceFail() {
				done[1] = true;
			}
		}).registerDevice("NO GCM ID");
		// Without this wait the assertion would run before the request had answered.
		TestServer.await(() -> done[0] || done[1]);
		assertTrue("registerDevice failed", done[0]);
	}

	/** AuthenUser; on success stores user id and token as LoginPresenter.authenSuccess does. Null when refused. */
	AuthenUserObject login(String user, String password) {
		// Holds either the string "fail" or the reply object, so null can only mean no answer yet;
		// the instanceof check below then separates a refusal from a success.
		final Object[] reply = new Object[1];
		new AuthenUser(new AuthenUserListener() {
			@Override
			public void authenFail() {
				reply[0] = "fail";
			}

			@Override
			public void authenSuccess(AuthenUserObject authenUserObject) {
				reply[0] = authenUserObject;
			}
		}).authen(user, password);
		TestServer.await(() -> reply[0] != null);
		// A refused login returns before touching the preferences, so whatever token was stored
		// before stays in place.
		if (!(reply[0] instanceof AuthenUserObject))
			return null;
		AuthenUserObject o = (AuthenUserObject) reply[0];
		// commit writes synchronously, unlike apply, so the next request made by the test already
		// sees this user id and token.
		prefs.edit().putInt(GlobalValue.SharedPreferences.USER_ID, o.getUserId())
				.putString(GlobalValue.SharedPreferences.TOKEN, o.getAccessToken()).commit();
		return o;
	}

	/**
	 * Keeps list order, so an equality check on the result also checks the order the server
	 * returned.
	 */
	static List<Integer> categoryIds(List<CategoryObject> list) {
		List<Integer> ids = new ArrayList<>();
		for (CategoryObject c : list)
			ids.add(c.getCategoryId());
		return ids;
	}

	static List<Integer> documentIds(List<DocumentObject> list) {
		List<Integer> ids = new ArrayList<>();
		for (DocumentObject d : list)
			ids.add(d.getDocumentId());
		return ids;
	}

	@Test
	public void registerDeviceStoresTokenAndWebsiteLink() {
		// The check relies on the preferences holding no token before registration.
		assertNull(prefs.getString(GlobalValue.SharedPreferences.TOKEN, null));
		register();
		assertNotNull(prefs.getString(GlobalValue.SharedPreferences.TOKEN, null));
		// The stored website link is the server's base address followed by "/doc/".
		assertEquals(url + "/doc/", prefs.getString(GlobalValue.SharedPreferences.WEBSITE_URL, null));
	}

	@Test
	public void authenUserLogsInMemberAndRefusesWrongPassword() {
		register();
		// A wrong password ends in authenFail, so login returns null and stores nothing.
		assertNull(login(TestServer.MEMBER, "wrong-password"));
		AuthenUserObject member = login(TestServer.MEMBER, TestServer.MEMBER_PASSWORD);
		assertNotNull(member);
		assertEquals(1, member.getUserId());
		assertEquals(TestServer.MEMBER, member.getUsersName());
		assertNotNull(member.getLastLogin());
		// the login's token is the member's: the profile call takes it
		final UserProfileObject[] profile = new UserProfileObject[1];
		final boolean[] failed = new boolean[1];
		// getProfile receives no user id or token as arguments, so a successful profile reply
		// shows the stored credentials are the member's.
		new GetUserProfile(new GetUserProfileListener() {
			@Override
			public void getProfileSuccess(UserProfileObject userProfileObject) {
				profile[0] = userProfileObject;
			}

			@Override
			public void getProfileFail() {
				failed[0] = true;
			}
		}).getProfile(false);
		// Waits on either outcome so a refusal ends the wait instead of leaving it to time out.
		TestServer.await(() -> profile[0] != null || failed[0]);
		assertNotNull("profile refused", profile[0]);
		assertEquals("สมชาย ใจดี", profile[0].getFullName());
	}

	@Test
	public void staleTokenIsRefreshedAndTheCallRetried() {
		register();
		// Replaces the token that register stored with one the server never issued, so the first
		// request made below is refused.
		prefs.edit().putString(GlobalValue.SharedPreferences.TOKEN, "token-the-server-never-issued").commit();
		final Object[] reply = new Object[1];
		// the "Other" tab: top-level categories from the 4th on
		new OtherCateBookFragmentPresenter(new OtherCateBookFragmentPresenter.OtherCateBookFragmentPresenterListener() {
			@Override
			public void getCategoryTypeList(ArrayList<CategoryObject> categoryList) {
				reply[0] = categoryList;
			}

			@Override
			public void getResultFail(String result) {
				reply[0] = result;
			}
		}).getCategoryType(4, 10);
		TestServer.await(() -> reply[0] != null);
		assertTrue("failed: " + reply[0], reply[0] instanceof List);
		@SuppressWarnings("unchecked")
		List<CategoryObject> list = (List<CategoryObject>) reply[0];
		// Nine ids come back although the count asked for was 10; 11 and 12 are absent, and the
		// next test shows they are children of category 1.
		assertEquals(Arrays.asList(4, 5, 6, 7, 8, 9, 10, 13, 14), categoryIds(list));
		// The stored token has changed, and the list above arrived, so the refusal led to a new
		// token being written and the same request being sent again with it.
		assertNotEquals("token-the-server-never-issued", prefs.getString(GlobalValue.SharedPreferences.TOKEN, null));
	}

	@Test
	public void subCategoriesOfACategory() {
		register();
		final Object[] reply = new Object[1];
		new SubOtherCateBookFragmentPresenter(new SubOtherCateBookFragmentPresenter.SubOtherCateBookFragmentPresenterListener() {
			@Override
			public void getCategoryListByCategoryId(ArrayList<CategoryObject> categoryObjects) {
				reply[0] = categoryObjects;
			}

			@Override
			public void getResultFail(String message) {
				reply[0] = message;
			}
		}).getCategoryListByCategoryId(1);
		TestServer.await(() -> reply[0] != null);
		assertTrue("failed: " + reply[0], reply[0] instanceof List);
		@SuppressWarnings("unchecked")
		List<CategoryObject> list = (List<CategoryObject>) reply[0];
		// Category 1 has two direct children; the first of them has two children of its own and
		// the second has none.
		assertEquals(Arrays.asList(11, 12), categoryIds(list));
		assertEquals("Novels", list.get(0).getCategoryNameEN());
		assertEquals("นวนิยาย", list.get(0).getCategoryNameTH());
		assertEquals(2, list.get(0).getCountSub());
		assertEquals(0, list.get(1).getCountSub());
	}

	/** One page of DocumentService.getNewDocumentListByCategoryId. */
	List<DocumentObject> newDocuments(final int category, int start, int count) {
		final Object[] reply = new Object[1];
		new DocumentService().getNewDocumentListByCategoryId(new DocumentService.GetNewDocumentListByCategoryIdListener() {
			@Override
			public void getNewDocumentListByCategoryIdSueecss(DocumentListObject documentList, int dataId) {
				// The listener is handed back the category id it was asked about; checking it
				// stops a reply meant for another category from passing.
				assertEquals(category, dataId);
				reply[0] = documentList.getDocumentList();
			}

			@Override
			public void getNewDocumentListByCategoryIdFail() {
				reply[0] = "fail";
			}
		}, category, start, count, true);
		TestServer.await(() -> reply[0] != null);
		assertTrue("failed", reply[0] instanceof List);
		@SuppressWarnings("unchecked")
		List<DocumentObject> list = (List<DocumentObject>) reply[0];
		return list;
	}

	@Test
	public void newDocumentsOfACategoryTreePaged() throws Exception {
		register();
		// category 1 and its sub-categories hold documents 1, 2, 14 and 3, newest first
		List<DocumentObject> first = newDocuments(1, 1, 3);
		assertEquals(Arrays.asList(1, 2, 14), documentIds(first));
		assertEquals(Arrays.asList(3), documentIds(newDocuments(1, 4, 3)));
		DocumentObject doc = first.get(0);
		assertTrue(doc.getIsNew());
		assertEquals("นิยายสืบสวน", doc.getCategorySub());
		// the file link is the server's and serves a PDF with its length
		assertEquals(url + "/files/doc/1.pdf", doc.getDocumentFile());
		// Fetches the link directly, outside the app's classes, to show the server really serves
		// the file behind it.
		HttpURLConnection c = (HttpURLConnection) new URL(doc.getDocumentFile()).openConnection();
		try (InputStream in = c.getInputStream()) {
			byte[] head = new byte[5];
			// Expects exactly five bytes back, which must be the "%PDF-" signature that opens
			// every PDF file.
			assertEquals(5, in.read(head));
			assertEquals("%PDF-", new String(head, "US-ASCII"));
			assertTrue(c.getContentLength() > 1000);
		}
	}

	/** A search through ResultSearchPresenter, plain (text) or advanced (object). */
	List<Integer> search(String text, GetDocumentSearchObject advanced) {
		final Object[] reply = new Object[1];
		// Only the list and failure callbacks record anything; the detail and delete callbacks are
		// not exercised here.
		ResultSearchPresenter presenter = new ResultSearchPresenter(new ResultSearchPresenter.ResultSearchListener() {
			@Override
			public void getDocumentListBySearch(ArrayList<DataBook> dataBooks) {
				reply[0] = dataBooks;
			}

			@Override
			public void getDocumentDetail(DocumentObject documentObject) {
			}

			@Override
			public void getDocumentFail(String s) {
				reply[0] = s;
			}

			@Override
			public void onDeleteSuccess() {
			}
		});
		// A null advanced object selects the plain search on text; otherwise text is ignored.
		if (advanced == null)
			presenter.getDocumentListBySearch(text);
		else
			presenter.getDocumentListByAdvanceSearch(advanced);
		TestServer.await(() -> reply[0] != null);
		assertTrue("failed: " + reply[0], reply[0] instanceof List);
		List<Integer> ids = new ArrayList<>();
		// Each book is reduced to its id, keeping the order the presenter delivered.
		for (Object o : (List<?>) reply[0])
			ids.add(((DataBook) o).getBookId());
		return ids;
	}

	/**
	 * Builds one advanced-search criterion from a text, an operator code and a field code; the
	 * test below uses operator 2 as Or and 3 as Not, and field 1 as title, 2 as author and 3 as
	 * about.
	 */
	static SearchObject row(String text, int operator, int field) {
		SearchObject row = new SearchObject();
		row.setTextSearch(text);
		row.setOperatorType(operator);
		row.setSearchTypeString(field);
		return row;
	}

	@Test
	public void plainAndAdvancedSearch() {
		register();
		// "mali" is in the author of documents 2 and 7
		assertEquals(Arrays.asList(2, 7), search("mali", null));
		GetDocumentSearchObject advanced = new GetDocumentSearchObject();
		// Empty text and dates, so only the criterion rows filter the result.
		advanced.setTextSearch("");
		advanced.setStartDate("");
		advanced.setEndDate("");
		// author has "mali", Not about "mars": document 7 only
		advanced.setSearchList(new ArrayList<>(Arrays.asList(row("Mali", 1, 2), row("mars", 3, 3))));
		assertEquals(Arrays.asList(7), search(null, advanced));
		// title "report" Or about "rice", under the Research category
		advanced.setSearchList(new ArrayList<>(Arrays.asList(row("report", 1, 1), row("rice", 2, 3))));
		// 10, 4, 6 is the order the server returned, not ascending, and the comparison keeps that
		// order.
		assertEquals(Arrays.asList(10, 4, 6), search(null, advanced));
		// Adding category 3 to the same two rows narrows the three matches to document 6.
		advanced.setCategoryTypeId(3);
		assertEquals(Arrays.asList(6), search(null, advanced));
		// the only text file
		advanced = new GetDocumentSearchObject();
		advanced.setFileTypeId(2);
		assertEquals(Arrays.asList(12), search(null, advanced));
	}

	@Test
	public void eventsOfThisMonthByDay() {
		register();
		final Object[] reply = new Object[1];
		// The range passed is the first and last day of the current month, written by thai(), so
		// the expected events depend on today's month.
		new CalendarFragmentPresenter(new CalendarFragmentPresenter.CalendarFragmentPresenterListener() {
			@Override
			public void getEventList(Map<String, ArrayList<DataCalendar>> mapDate) {
				reply[0] = mapDate;
			}

			@Override
			public void getEventDetail(EventDetailObject eventDetailObject) {
			}

			@Override
			public void getDocumentDetail(DocumentObject documentObject) {
			}

			@Override
			public void resultFail(String s) {
				reply[0] = s;
			}
		}).getEventList(thai(LocalDate.now().withDayOfMonth(1)), thai(LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth())));
		TestServer.await(() -> reply[0] != null);
		assertTrue("failed: " + reply[0], reply[0] instanceof Map);
		@SuppressWarnings("unchecked")
		Map<String, ArrayList<DataCalendar>> days = (Map<String, ArrayList<DataCalendar>>) reply[0];
		// the book fair runs on the 3rd to the 5th, the seminar on the 15th; the launch is next month
		for (int day : new int[] {3, 4, 5})
			assertEquals("งานสัปดาห์หนังสือ", days.get(key(day)).get(0).getTitleData());
		// Each day maps to a list of events; on the seminar's day the first entry carries its
		// start time.
		assertEquals("13:00", days.get(key(15)).get(0).getTime());
		for (ArrayList<DataCalendar> list : days.values())
			for (DataCalendar d : list)
				assertNotEquals(4, d.getEventId());
	}

	static String thai(LocalDate d) {
		// Formats as day/month/year with two-digit day and month, adding 543 to the year for the
		// request sent to the server.
		return String.format("%02d/%02d/%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear() + 543);
	}

	static String key(int day) {
		LocalDate d = LocalDate.now().withDayOfMonth(day);
		// The map's keys use the same layout but the plain year without 543, so request dates and
		// reply keys differ.
		return String.format("%02d/%02d/%d", d.getDayOfMonth(), d.getMonthValue(), d.getYear());
	}

	/** ChangePasswordPresenter's answer: null on success, else the message it shows. */
	String changePassword(String oldPassword, String newPassword) {
		// Success writes an empty string rather than leaving null, so the wait can end; the return
		// below turns that empty string back into null.
		final String[] reply = new String[1];
		new ChangePasswordPresenter(new ChangePasswordPresenter.ChangePasswordListener() {
			@Override
			public void changePasswordSuccess() {
				reply[0] = "";
			}

			@Override
			public void changePasswordFail(String s) {
				// A null message becomes "fail", so a failure can never look like success or like
				// no answer yet.
				reply[0] = s == null ? "fail" : s;
			}
		}).ChangePassword(oldPassword, newPassword, newPassword);
		TestServer.await(() -> reply[0] != null);
		return reply[0].isEmpty() ? null : reply[0];
	}

	@Test
	public void changePasswordChangesTheLoginAndRefusesAWrongOldPassword() {
		register();
		assertNotNull(login(TestServer.MEMBER2, TestServer.MEMBER2_PASSWORD));
		// Changing the password works on the credentials that the preceding login stored.
		assertNull(changePassword(TestServer.MEMBER2_PASSWORD, "new-pass-77"));
		// After the change the old password is refused.
		assertNull(login(TestServer.MEMBER2, TestServer.MEMBER2_PASSWORD));
		assertNotNull(login(TestServer.MEMBER2, "new-pass-77"));
		// A wrong old password yields a message; the password stays "new-pass-77", as the next
		// change succeeding with it shows.
		assertNotNull(changePassword("not-the-password", "other-pass"));
		// put it back for the other tests of this JVM
		assertNull(changePassword("new-pass-77", TestServer.MEMBER2_PASSWORD));
		assertNotNull(login(TestServer.MEMBER2, TestServer.MEMBER2_PASSWORD));
	}
}
