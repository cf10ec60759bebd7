package com.minodex.cata.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.minodex.cata.BaseApplication;
import com.minodex.cata.R;

/**
 * The screens' common base: the application's request queue, the action bar title and the error
 * dialog.
 */
public class BaseActivity extends FragmentActivity
{
	public BaseApplication getBaseApplication()
	{
		// The cast throws ClassCastException unless the running application is a BaseApplication.
		return (BaseApplication) getApplication();
	}

	protected void configureActionBar(String title)
	{
		// getActionBar() returns null when the theme has no action bar, and this line then throws.
		getActionBar().setTitle(title);
	}

	/**
	 * Shows an alert with the given title and message; its one button dismisses it.
	 */
	public static void ShowErrorAlertDialog(Context context, int titleId, int messageId)
	{
		new AlertDialog.Builder(context).setTitle(titleId).setMessage(messageId).setNeutralButton(R.string.error_button_text, null).show();
	}
}
