package com.minodex.cata.activities.feedback;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.minodex.cata.BaseApplication;
import com.minodex.cata.R;
import com.minodex.cata.api.FeedbackRequest;
import com.minodex.cata.utilities.GoogleAnalyticsHelper;
import com.testflightapp.lib.TestFlight;

import java.util.HashMap;
import java.util.Map;

public class FeedbackFragment extends Fragment implements View.OnClickListener, FeedbackRequest.PostFeedbackListener, AdapterView.OnItemClickListener
{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_feedback, container, false);
		// Reset each time the view is built, so a recreated view requires a new category choice.
		_selectedCategoryIndex = NO_CATEGORY_SELECTED;
		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Views are looked up and the category dialog is set up on every resume, since they are
		// looked up from getView() after it exists.
		setupFields();
	}

	private void setupFields()
	{
		_editTextName = (EditText)getView().findViewById(R.id.editTextName);
		_editTextEmail = (EditText)getView().findViewById(R.id.editTextEmail);
		_editTextComments = (EditText)getView().findViewById(R.id.editTextComments);

		_buttonSubmit = (Button)getView().findViewById(R.id.buttonSubmit);
		_layoutCategory = (LinearLayout)getView().findViewById(R.id.layoutCategory);
		_buttonCategory = (Button)getView().findViewById(R.id.buttonCategory);

		_buttonSubmit.setOnClickListener(this);
		_layoutCategory.setOnClickListener(this);

		_categories = getResources().getStringArray(R.array.feedback_categories);
		// feedback_values must line up index for index with feedback_categories, as the selected
		// index is used into both.
		_categoryValues = getResources().getStringArray(R.array.feedback_values);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, _categories)
		{
			@Override
			public View getView(int position, View convertView, ViewGroup parent)
			{
				View view = super.getView(position, convertView, parent);
				view.setBackgroundResource(R.drawable.ic_dialog_background);
				return view;
			}
		};
		String title = getActivity().getString(R.string.feedback_select_category);
		// A dialog that the fragment manager still holds, shown before a pause or restored after a
		// turn of the screen, is kept, so that the dialog on screen is the one that gets dismissed.
		_feedbackDialogFragment = (ListViewDialogFragment)getFragmentManager().findFragmentByTag(CATEGORIES_DIALOG_TAG);
		if (_feedbackDialogFragment == null)
		{
			_feedbackDialogFragment = new ListViewDialogFragment();
		}
		_feedbackDialogFragment.setListAdapter(adapter);
		_feedbackDialogFragment.setListViewListener(this);
		_feedbackDialogFragment.setTitle(title);
	}

	private boolean isValid()
	{
		boolean valid = false;
		EditText[] requiredFields = {_editTextName, _editTextEmail, _editTextComments};
		for (EditText thisEditText : requiredFields)
		{
			String val = thisEditText.getText().toString().trim();
			// Whitespace-only input counts as empty; the first blank field ends the check.
			if (val.length() <= 0)
				return valid;
		}
		if (_selectedCategoryIndex != NO_CATEGORY_SELECTED)
		{
			valid = true;
		}
		return valid;
	}

	@Override
	public void onClick(View v)
	{
		if (v == _buttonSubmit)
		{
			submitTapped();
		}
		else if (v == _layoutCategory)
		{
			categoryTapped();
		}
	}

	private void submitTapped()
	{
		// Disabled at once to block double submits; re-enabled on invalid input, success or error.
		_buttonSubmit.setEnabled(false);
		if (isValid())
		{
			// The recipient is chosen by the category index from feedback_values, not from the
			// button text.
			String[] emails = getResources().getStringArray(R.array.feedback_values);
			Map<String, String> params = new HashMap<String, String>();
			params.put(getString(R.string.feedback_param_name), _editTextName.getText().toString());
			params.put(getString(R.string.feedback_param_from_email), _editTextEmail.getText().toString());
			// The button's visible text is sent as the category, so the localized name goes out.
			params.put(getString(R.string.feedback_param_category), _buttonCategory.getText().toString());
			params.put(getString(R.string.feedback_param_comments), _editTextComments.getText().toString());
			params.put(getString(R.string.feedback_param_to_emails), emails[_selectedCategoryIndex]);
			showProgressDialog();
			FeedbackRequest.PostFeedback(getActivity(), ((BaseApplication)getActivity().getApplication()).getRequestQueue(), this, params);
		}
		else
		{
			_buttonSubmit.setEnabled(true);
			showError(R.string.error_required_fields_title, R.string.error_required_fields_message);
		}
	}

	private void categoryTapped()
	{
		_feedbackDialogFragment.show(getFragmentManager(), CATEGORIES_DIALOG_TAG);
	}

	private void showError(int errorTitleID, int errorMessageID)
	{
		AlertDialog.Builder alertDialogBuilder;
		alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(errorTitleID);
		alertDialogBuilder.setMessage(errorMessageID);
		alertDialogBuilder.setNeutralButton(R.string.error_button_text, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		alertDialogBuilder.show();
	}

	private void showProgressDialog()
	{
		if (_progressDialog == null)
		{
			_progressDialog = new ProgressDialog(getActivity());
			_progressDialog.setTitle(R.string.progress_message_text);
			_progressDialog.setCancelable(false);
			_progressDialog.setIndeterminate(true);
		}
		_progressDialog.show();
	}

	@Override
	public void onSuccess()
	{
		// A reply that arrives after the fragment is detached, as when the screen turns while the
		// feedback is sent, has no screen to show on.
		if (!isAdded())
		{
			return;
		}
		GoogleAnalyticsHelper.TrackEvent(getActivity(), getString(R.string.ga_category_feedback),
				getString(R.string.ga_action_feedback_succeeded), getString(R.string.ga_label_feedback_category) + _buttonCategory.getText().toString(), 0);
		_progressDialog.dismiss();
		_buttonSubmit.setEnabled(true);
		// On success the activity finishes; the button is re-enabled first only for consistency of
		// state.
		getActivity().finish();
	}

	@Override
	public void onError(VolleyError volleyError)
	{
		if (!isAdded())
		{
			return;
		}
		GoogleAnalyticsHelper.TrackEvent(getActivity(), getString(R.string.ga_category_feedback),
				getString(R.string.ga_action_feedback_failed), getString(R.string.ga_label_feedback_category) + _buttonCategory.getText().toString(), 0);
		TestFlight.log(LOG_TAG + " : " + volleyError.getMessage());
		Log.e(LOG_TAG, volleyError.getClass().getName() + " : " + volleyError.getMessage());
		_buttonSubmit.setEnabled(true);
		_progressDialog.dismiss();
		showError(R.string.error_feedback_request_title, R.string.error_feedback_request_message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		try
		{
			// The index is stored only after setText succeeds, so a bad position leaves the
			// previous choice intact.
			_buttonCategory.setText(_categories[position]);
			_selectedCategoryIndex = position;
            _buttonCategory.setTextColor(Color.BLACK);
			_feedbackDialogFragment.dismiss();
		}
		catch (IndexOutOfBoundsException iobe)
		{
			Log.e(LOG_TAG, iobe.getClass().getName() + " : " + iobe.getMessage());
		}
	}

	/**
	 * Any index below zero is outside both category arrays, so -1 cannot clash with a real choice.
	 */
	private final int NO_CATEGORY_SELECTED = -1;    //!< used to indicate that the user hasn't selected a category for feedback yet
	private ProgressDialog _progressDialog;    //!< progress spinner for loading
	private EditText _editTextName;    //!< field where user enters his name
	private EditText _editTextEmail;    //!< field where user enters his email address
	private EditText _editTextComments;    //!< field where user enters his comments
	private Button _buttonCategory;    //!< button for feedback category
	private LinearLayout _layoutCategory;    //!< layout containing the category button
	private ListViewDialogFragment _feedbackDialogFragment;    //!< dialogfragment to show user the feedback categories
	private Button _buttonSubmit;    //!< button to submit the feedback form
	private static final String LOG_TAG = FeedbackFragment.class.getName();    //!< specific log tag
	private static final String CATEGORIES_DIALOG_TAG = "categories_dialog";    //!< tag the category dialog is shown under, and found by again on resume
	private String[] _categories;    //!< string array of the localized feedback category names
	private String[] _categoryValues;    //!< string array of the feedback category values
	private int _selectedCategoryIndex;    //!< index of the selected category
}
