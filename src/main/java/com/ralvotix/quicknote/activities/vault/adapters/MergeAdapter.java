/*
 * Joins several ListAdapters into one list. A position is resolved by walking the pieces in the
 * order they were added, subtracting each piece's count until the position falls inside one piece,
 * and then delegating to it. View types are shifted by the type counts of the pieces before it so
 * they don't collide. Plain views are wrapped in ViewsAdapter pieces.
 */
package com.ralvotix.quicknote.activities.vault.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * MergeAdapter.java
 * 
 * Picks multiple List(View)Adapter and merges them
 *
 */
public class MergeAdapter  extends BaseAdapter {
	
	/**
	 * Insertion order is display order; positions are never cached, so the counts are re-read on
	 * each call.
	 */
	private ArrayList<ListAdapter> pieces = new ArrayList<ListAdapter>();
	
	public void add_Adapter(ListAdapter adapter)
	{
		pieces.add(adapter);
	}
	
	public void addView(View view)
	{
		ArrayList<View> list = new ArrayList<View>(1);
		list.add(view);
		add_Views(list);
	}
	
	public void add_Views(List<View> views)
	{
		pieces.add(new ViewsAdapter(views));
	}
	
	public Object getItem(int position)
	{
		for(ListAdapter adapter : pieces)
		{
			int size = adapter.getCount();
			if(position < size)
				return (adapter.getItem(position));
			
			position -= size;
		}
		return (null);
	}
	
	public int getCount()
	{
		int total = 0;
		for(ListAdapter adapter : pieces)
			total += adapter.getCount();
		
		return (total);
	}
	
	public int getViewTypeCount()
	{
		int total = 0;
		
		for(ListAdapter adapter : pieces)
			total += adapter.getViewTypeCount();
		
		// Clamped to at least 1, because ListView rejects a view type count below 1 even when no
		// pieces have been added.
		return Math.max(total, 1);

	}
	
	/**
	 * Example: with pieces of counts 3 and 2 and type counts 1 and 2, position 4 leaves the first
	 * piece as 1 with offset 1. It returns 1 plus the second piece's type for its item 1.
	 * Positions past the end return -1.
	 */
	public int getItemViewType(int position)
	{
		int typeOffset = 0;
		int result = -1;
		
		for(ListAdapter adapter : pieces)
		{
			int size = adapter.getCount();
			
			if(position < size)
			{
				result = typeOffset + adapter.getItemViewType(position);
				break;
			}
			
			position -= size;
			typeOffset += adapter.getViewTypeCount();
		}
		
		return (result);
	}
	
	public boolean areAllItemsEnabled()
	{
		// Returning false makes the list ask isEnabled for each position.
		return false;
	}

	
	public boolean isEnabled(int position)
	{
		for(ListAdapter adapter : pieces)
		{
			int size = adapter.getCount();
			if(position < size)
				return (adapter.isEnabled(position));
			
			position -= size;
		}
		
		return (false);
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		for(ListAdapter adapter : pieces)
		{
			int size = adapter.getCount();
			if(position < size)
				return (adapter.getView(position, convertView, parent));
			
			position -= size;
		}
		
		return (null);
	}
	
	public long getItemId(int position)
	{
		for(ListAdapter adapter : pieces)
		{
			int size = adapter.getCount();
			if(position < size)
				return (adapter.getItemId(position));
			
			position -= size;
		}
		
		return (-1);
	}
	
	
}
