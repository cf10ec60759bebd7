package com.minodex.cata.activities.feedback;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.msgpack.annotation.NotNullable;

public class ListViewDialogFragment extends DialogFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ListView listView = new ListView(getActivity());
		_listView = listView;
		// The adapter, listener and title set so far are applied here, and later ones by their
		// setters, so a dialog that the framework recreates gets them once its owner sets them again.
		listView.setAdapter(_adapter);
		listView.setOnItemClickListener(_listViewListener);
		// getDialog() is non-null here only while shown as a dialog, not when embedded as a plain
		// fragment.
		this.getDialog().setTitle(_title);
		return listView;
	}

	public void setListAdapter(@NotNullable ListAdapter adapter)
	{
		this._adapter = adapter;
		if (_listView != null)
		{
			_listView.setAdapter(adapter);
		}
	}

	public void setListViewListener(@NotNullable AdapterView.OnItemClickListener listViewListener)
	{
		this._listViewListener = listViewListener;
		if (_listView != null)
		{
			_listView.setOnItemClickListener(listViewListener);
		}
	}

	public void setTitle(String title)
	{
		this._title = title;
		if (getDialog() != null)
		{
			getDialog().setTitle(title);
		}
	}

	private ListView _listView;
	private ListAdapter _adapter;
	private AdapterView.OnItemClickListener _listViewListener;
	private String _title;
}
