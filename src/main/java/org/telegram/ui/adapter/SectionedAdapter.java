/*
 * Flattens a list of sections into the single position range a ListView expects. Subclasses
 * describe the sections through getSectionCount, getItemCount, getItemAt and the per-section type
 * and view methods. The final overrides translate each flat position into a section and an index
 * inside it. Section counts, item counts and translated positions stay cached until
 * notifyDataSetChanged or notifyDataSetInvalidated resets them, so a subclass must call one of
 * these after its data changes.
 */
package org.telegram.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 以section的方式构造Adapter
 *
 */

public abstract class SectionedAdapter extends BaseListAdapter {
	
	/** 已经统计好的Section总数 */
	private int sectionCount;
	/** 已经统计好的Item总数 */
	private int totalCount;
	
	/** 每个position对应的section */
	private SparseArray<Integer> sectionCache;
	/** 每个position相当于section内部的位置 */
	private SparseArray<Integer> positionInSectionCache;
	/** 每个section自身的item数量 */
	private SparseArray<Integer> sectionCountCache;
	
	private void resetCaches() {
		this.sectionCache = new SparseArray<>();
		this.positionInSectionCache = new SparseArray<>();
		this.sectionCountCache = new SparseArray<>();
		
		// -1 marks a count as not yet computed; getCount and cachedSectionCount recompute it on
		// their next call.
		totalCount = -1;
		sectionCount = -1;
	}
	
	public SectionedAdapter() {
		resetCaches();
	}
	
	public abstract int getSectionCount();
	
	public abstract int getItemCount(int section);
	
	public abstract Object getItemAt(int section, int position);
	
	public abstract int getItemViewTypeAt(int section, int position);
	
	public abstract View getItemView(int section, int position, View convertView,
			ViewGroup parent);
	
	public abstract View getSectionHeaderView(int section, View convertView,
			ViewGroup parent);

	@Override
	public void notifyDataSetChanged() {
		// The caches are cleared before the superclass notifies observers, so the list's first
		// getCount after the change sees fresh counts.
		resetCaches();
		super.notifyDataSetChanged();
	}
	
	@Override
	public void notifyDataSetInvalidated() {
		resetCaches();
		super.notifyDataSetInvalidated();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes the list ask isEnabled for each position.
		return false;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return isItemEnabled(getSectionForPosition(position), getPositionInSection(position));
	}
	
	public abstract boolean isItemEnabled(int section, int position);

	@Override
	public final long getItemId(int position) {
		// Ids are flat positions, so they change whenever items shift position.
		return position;
	}

	@Override
	public final int getCount() {
		if (totalCount >= 0) return totalCount;
		totalCount = 0;
		for (int i=0; i<cachedSectionCount(); i++) {
			totalCount += cachedItemCount(i);
		}
		return totalCount;
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(getSectionForPosition(position), getPositionInSection(position));
	}

	@Override
	public final int getItemViewType(int position) {
		return getItemViewTypeAt(getSectionForPosition(position), getPositionInSection(position));
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		return getItemView(getSectionForPosition(position), getPositionInSection(position), convertView, parent);
	}
	
	private int cachedItemCount(int section) {
		Integer count = sectionCountCache.get(section);
		if (count == null) {
			count = getItemCount(section);
			sectionCountCache.put(section, count);
		}
		return count;
	}
	
	private int cachedSectionCount() {
		if (sectionCount >= 0) return sectionCount;
		sectionCount = getSectionCount();
		return sectionCount;
	}

	public final int getSectionForPosition(int position) {
		Integer result = sectionCache.get(position);
		if (result == null) {
			int offset = 0;
			// Walks the sections, adding up their sizes until it finds the range that holds the
			// position. With section sizes 2 and 3, position 3 falls in section 1 (offset 2) at
			// index 1.
			for (int i=0; i<cachedSectionCount(); i++) {
				int count = cachedItemCount(i);
				if (position >= offset && position < offset + count) {
					sectionCache.put(position, i);
					result = i;
					return result;
				}
				offset += count;
			}
			// A position past the end gives -1 and is not cached, so each such call walks all
			// sections again.
			result = -1;
		}
		return result;
	}

	public int getPositionInSection(int position) {
		Integer result = positionInSectionCache.get(position);
		if (result == null) {
			int offset = 0;
			for (int i=0; i<cachedSectionCount(); i++) {
				int count = cachedItemCount(i);
				if (position >= offset && position < offset + count) {
					result = position - offset;
					positionInSectionCache.put(position, result);
					return result;
				}
				offset += count;
			}
			// Out-of-range positions give -1 here too, and the result is not cached.
			result = -1;
		}
		return result;
	}
}
