/*
 * Robolectric tests of the feedback form against a TransitServer on the sample data, whose
 * messages list records each posted form as a field map. The helpers fill the three text fields
 * and open the category dialog, which they find by its "categories_dialog" tag. The cases cover
 * the required-field check, a successful post, a failed post, the dialog surviving a pause and a
 * recreation, the fragment in a plain host, and a reply that arrives after the screen turns.
 */
package com.minodex.cata.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.minodex.cata.BaseApplication;
import com.minodex.cata.R;
import com.minodex.cata.Run;
import com.minodex.cata.activities.feedback.FeedbackActivity;
import com.minodex.cata.activities.feedback.FeedbackFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import transit.TransitServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest
{
	private TransitServer server;
	private ActivityController<FeedbackActivity> controller;
	private FeedbackActivity activity;

	@Before
	public void setUp() throws Exception
	{
		server = new TransitServer(Run.sample()).start();
		controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown()
	{
		server.stop();
	}

	private void fill(String name, String email, String comments)
	{
		((EditText) activity.findViewById(R.id.editTextName)).setText(name);
		((EditText) activity.findViewById(R.id.editTextEmail)).setText(email);
		((EditText) activity.findViewById(R.id.editTextComments)).setText(comments);
	}

	private ListView openCategories() throws InterruptedException
	{
		// The dialog is a fragment, so it appears only once its transaction runs, which Run.until
		// waits for.
		activity.findViewById(R.id.layoutCategory).performClick();
		Run.until(() -> activity.getSupportFragmentManager().findFragmentByTag("categories_dialog") != null);
		return categories();
	}

	private ListView categories()
	{
		// The dialog fragment's view holds the category ListView as its first child.
		return (ListView) ((ViewGroup) activity.getSupportFragmentManager().findFragmentByTag("categories_dialog").getView()).getChildAt(0);
	}

	private void chooseCategory(int position) throws InterruptedException
	{
		ListView categories = openCategories();
		// The dialog lists three categories, in the order of R.array.feedback_categories.
		assertEquals(3, categories.getAdapter().getCount());
		assertEquals(activity.getResources().getStringArray(R.array.feedback_categories)[2], categories.getAdapter().getItem(2));
		categories.performItemClick(null, position, position);
	}

	@Test
	public void aBlankFieldOrNoCategoryShowsTheRequiredFieldsDialogAndSendsNothing() throws Exception
	{
		// Comments made only of spaces count as blank.
		fill("Ann", "ann@example.com", "   ");
		chooseCategory(0);
		activity.findViewById(R.id.buttonSubmit).performClick();
		assertEquals(activity.getString(R.string.error_required_fields_title), Run.alertTitle());

		// This is a fresh screen with no category chosen, which fails the check even though all
		// fields are filled.
		activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		fill("Ann", "ann@example.com", "Fine");
		activity.findViewById(R.id.buttonSubmit).performClick();
		assertEquals(activity.getString(R.string.error_required_fields_title), Run.alertTitle());
		// The wait gives any stray post time to reach the server before the test checks that none
		// did.
		Thread.sleep(300);
		assertTrue(server.messages.isEmpty());
	}

	@Test
	public void aFullFormIsPostedAndClosesTheScreen() throws Exception
	{
		chooseCategory(1);
		String category = activity.getResources().getStringArray(R.array.feedback_categories)[1];
		assertEquals(category, ((Button) activity.findViewById(R.id.buttonCategory)).getText().toString());
		fill("Ann", "ann@example.com", "The 8:05 was early.");
		activity.findViewById(R.id.buttonSubmit).performClick();
		// A dialog is showing while the post is under way.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		Run.until(activity::isFinishing);
		// The server sees the form's fields. to_emails comes from feedback_values at the chosen
		// category's index, here 1.
		Map<String, String> message = server.messages.get(0);
		assertEquals("Ann", message.get("name"));
		assertEquals("ann@example.com", message.get("from_email"));
		assertEquals(category, message.get("category"));
		assertEquals("The 8:05 was early.", message.get("comments"));
		assertEquals(activity.getResources().getStringArray(R.array.feedback_values)[1], message.get("to_emails"));
		// A successful post logs an event labeled with the chosen category.
		assertTrue(Run.tracked("Feedback", "Feedback Succeeded", "Category: " + category));
	}

	@Test
	public void aServerErrorShowsTheFeedbackErrorDialogAndKeepsTheForm() throws Exception
	{
		// With the server stopped, the post fails.
		server.stop();
		chooseCategory(0);
		fill("Ann", "ann@example.com", "Fine");
		activity.findViewById(R.id.buttonSubmit).performClick();
		Run.until(() -> activity.getString(R.string.error_feedback_request_title).equals(Run.alertTitle()));
		// Category 0 gives the label Bus Service.
		assertTrue(Run.tracked("Feedback", "Feedback Failed", "Category: Bus Service"));
		assertFalse(activity.isFinishing());
		// On failure the form keeps its text, and the submit button stays enabled.
		assertEquals("Fine", ((EditText) activity.findViewById(R.id.editTextComments)).getText().toString());
		assertTrue(activity.findViewById(R.id.buttonSubmit).isEnabled());
	}

	@Test
	public void theCategoryDialogStillChoosesAfterAPauseOrATurnOfTheScreen() throws Exception
	{
		openCategories();
		// The dialog stays open across the pause, and its choice still reaches the category
		// button.
		controller.pause().resume();
		categories().performItemClick(null, 1, 1);
		Run.until(() -> activity.getSupportFragmentManager().findFragmentByTag("categories_dialog") == null);
		assertEquals(activity.getResources().getStringArray(R.array.feedback_categories)[1], ((Button) activity.findViewById(R.id.buttonCategory)).getText().toString());

		openCategories();
		// recreate rebuilds the activity as a screen turn does. The dialog returns with its title,
		// and its choice sets the new activity's button.
		activity = controller.recreate().get();
		Run.until(() -> categories().getAdapter() != null);
		assertEquals(activity.getString(R.string.feedback_select_category), String.valueOf(shadowOf(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("categories_dialog")).getDialog()).getTitle()));
		categories().performItemClick(null, 2, 2);
		Run.until(() -> activity.getSupportFragmentManager().findFragmentByTag("categories_dialog") == null);
		assertEquals(activity.getResources().getStringArray(R.array.feedback_categories)[2], ((Button) activity.findViewById(R.id.buttonCategory)).getText().toString());
	}

	@Test
	public void aFormAddedToAContainerIsShown() throws Exception
	{
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The form is added to a plain FragmentActivity's content, with no FeedbackActivity.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FeedbackFragment()).commit();
		Run.until(() -> host.findViewById(R.id.buttonSubmit) != null);
	}

	@Test
	public void aReplyThatArrivesAfterTheScreenTurnsIsLeftAlone() throws Exception
	{
		RequestQueue queue = ((BaseApplication) RuntimeEnvironment.getApplication()).getRequestQueue();
		int[] replies = {0};
		queue.addRequestFinishedListener(request -> replies[0]++);
		chooseCategory(1);
		fill("Ann", "ann@example.com", "Fine");
		// The queue holds the post until the screen has turned.
		queue.stop();
		activity.findViewById(R.id.buttonSubmit).performClick();
		// The post is sent from the old activity, and the reply arrives only after the new one
		// exists.
		activity = controller.recreate().get();
		queue.start();
		Run.until(() -> replies[0] == 1);
		// The test checks only that the request completes and that the server got the form.
		assertEquals("Fine", server.messages.get(0).get("comments"));
	}
}
