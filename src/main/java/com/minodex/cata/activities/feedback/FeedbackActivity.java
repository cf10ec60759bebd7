package com.minodex.cata.activities.feedback;

import android.os.Bundle;

import com.minodex.cata.R;
import com.minodex.cata.activities.BaseActivity;

/**
 * Shows the feedback form; the fragment finishes this activity once the feedback is sent.
 */
public class FeedbackActivity extends BaseActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout holds the whole form; this activity keeps no state of its own.
		setContentView(R.layout.activity_feedback);
	}
}
