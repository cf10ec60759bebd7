package com.minodex.cata;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.minodex.cata.model.RouteList;
import com.minodex.cata.utilities.RecentRoutesManager;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * What the tests and Launch share: the main looper idled until a condition holds, since Volley's
 * replies reach the app through it.
 */
public class Run
{
	public static JsonObject sample() throws IOException
	{
		return transit.TransitServer.read("stubs/sample-data.json");
	}

	/** The app's singletons outlive a test's application, so each test starts them anew. */
	public static void resetSingletons() throws ReflectiveOperationException
	{
		// Each class must keep a static field named "instance", or getDeclaredField throws
		// NoSuchFieldException.
		for (Class<?> singleton : new Class<?>[] {RouteList.class, RecentRoutesManager.class})
		{
			java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
			instance.setAccessible(true);
			// The receiver is null because the field is static.
			instance.set(null, null);
		}
	}

	/** The title of the newest alert, or null. */
	public static String alertTitle()
	{
		// A dialog with no title gives "null" as text, not null.
		return ShadowAlertDialog.getLatestAlertDialog() == null ? null : String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	/** Whether an analytics event with these category and action was sent. */
	public static boolean tracked(String category, String action, String label)
	{
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker"))
		{
			// This is a substring match, so the fields must be logged next to each other in this
			// order: category, action, label.
			if (item.msg.contains("&ec=" + category + ", &ea=" + action + ", &el=" + label))
			{
				return true;
			}
		}
		return false;
	}
	public static void until(BooleanSupplier condition) throws InterruptedException
	{
		// 500 rounds with a 20 ms sleep each make at least 10 s.
		for (int i = 0; i < 500; i++)
		{
			// Idled before each check, so replies already posted run first; a condition that
			// already holds returns without sleeping.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("not reached in 10 s");
	}

	/** The view an activity or its fragment set as the screen's content. */
	public static ListView list(Activity activity)
	{
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The route list sets its ListView as the content directly; other screens' lists are found
		// by android.R.id.list, the id a ListFragment's list uses.
		return content.getChildAt(0) instanceof ListView ? (ListView) content.getChildAt(0) : (ListView) activity.findViewById(android.R.id.list);
	}
}
