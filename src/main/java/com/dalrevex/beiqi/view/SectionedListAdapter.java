/*
 * Flattens a list of sections into one position space in which each section contributes a header
 * row followed by its adapter's rows. getItem, getItemViewType and getView walk the sections in
 * order, subtracting each section's size (its rows plus the header) from the position until the
 * position falls inside one. Position 0 of a section is its header. View type 0 is the header, and
 * each section's own types are shifted past those of the sections before it. Sections are only
 * appended, and adding one notifies the list.
 */
package com.dalrevex.beiqi.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that joins several adapters into one list, each preceded by a header row with its
 * caption. Subclasses draw the header rows in getHeaderView.
 */
public abstract class SectionedListAdapter extends BaseAdapter {

	/** One part of the list: a caption and the adapter for the rows under it. */
	public static class Section {
		private final String caption;
		private final Adapter adapter;

		public Section(String caption, Adapter adapter) {
			this.caption = caption;
			this.adapter = adapter;
		}

		public String getCaption() {
			return caption;
		}

		public Adapter getAdapter() {
			return adapter;
		}
	}

	private static final int TYPE_SECTION_HEADER = 0;

	protected final List<Section> sections = new ArrayList<Section>();

	/** Builds the header row of the section at sectionIndex. */
	protected abstract View getHeaderView(String caption, int sectionIndex, View convertView,
			ViewGroup parent);

	public void addSection(String caption, Adapter adapter) {
		sections.add(new Section(caption, adapter));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Section section : sections) {
			// The +1 counts the header, so sections of 2 and 3 rows give 7 positions.
			total += section.adapter.getCount() + 1;
		}
		return total;
	}

	@Override
	public Object getItem(int position) {
		for (Section section : sections) {
			if (position == 0) {
				return section;
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				// Subtracting 1 skips the header: in a section with 2 rows, positions 1 and 2 map
				// to rows 0 and 1.
				return section.adapter.getItem(position - 1);
			}
			position -= size;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Section section : sections) {
			total += section.adapter.getViewTypeCount();
		}
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		int typeOffset = TYPE_SECTION_HEADER + 1;
		for (Section section : sections) {
			if (position == 0) {
				return TYPE_SECTION_HEADER;
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				// If the first section has 2 types, typeOffset in the second section is 1 + 2 = 3,
				// so an inner type of 1 becomes 4.
				return typeOffset + section.adapter.getItemViewType(position - 1);
			}
			position -= size;
			typeOffset += section.adapter.getViewTypeCount();
		}
		return IGNORE_ITEM_VIEW_TYPE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	/** Header rows cannot be clicked. */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SECTION_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionIndex = 0;
		for (Section section : sections) {
			if (position == 0) {
				return getHeaderView(section.caption, sectionIndex, convertView, parent);
			}
			int size = section.adapter.getCount() + 1;
			if (position < size) {
				return section.adapter.getView(position - 1, convertView, parent);
			}
			position -= size;
			sectionIndex++;
		}
		return null;
	}
}
