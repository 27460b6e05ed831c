/*
 * Builds the rows of the add popup: an optional first section titled by popup_add_dirpannel, then
 * sections of letter, number and punctuation, and function keys. Only codes in owner.freeKeys get
 * rows, and each key row is tagged with its PageInfo. Taps are handed to the root's event queue as
 * an ItemClickTask.
 */
package com.zenrinix.joystick;

import com.zenrinix.flashbox.R;

import java.util.ArrayList;

final class PopupItemList implements ItemCollection, ItemBinder {
	final PlayStickView owner;
	private final ArrayList<GLView> items;

	public PopupItemList(PlayStickView owner) {
		this.owner = owner;
		items = new ArrayList<GLView>();
		// The first section appears only while owner.handleView is null. Its item is tagged null,
		// which sets it apart from the key rows, which carry a PageInfo tag.
		if (owner.handleView == null) {
			items.add(new OptionHeader(owner.context, owner.context.getString(R.string.popup_add_dirpannel)));
			SelectableItem padItem = new SelectableItem(owner.context, owner.context.getString(R.string.popup_add_dirpannel));
			padItem.setTag(null);
			items.add(padItem);
		}
		items.add(new OptionHeader(owner.context, owner.context.getString(R.string.popup_addkeys_char)));
		// Rows follow table order and skip codes missing from freeKeys; a section with no free
		// keys still gets its header.
		for (int i = 0; i < KeyTables.letterKeys.length; ++i) {
			if (owner.freeKeys.contains(KeyTables.letterKeys[i].keyCode)) {
				SelectableItem keyItem = new SelectableItem(owner.context, KeyTables.letterKeys[i].title);
				keyItem.setTag(KeyTables.letterKeys[i]);
				items.add(keyItem);
			}
		}
		items.add(new OptionHeader(owner.context, owner.context.getString(R.string.popup_addkeys_numpunc)));
		for (int i = 0; i < KeyTables.numberKeys.length; ++i) {
			if (owner.freeKeys.contains(KeyTables.numberKeys[i].keyCode)) {
				SelectableItem keyItem = new SelectableItem(owner.context, KeyTables.numberKeys[i].title);
				keyItem.setTag(KeyTables.numberKeys[i]);
				items.add(keyItem);
			}
		}
		items.add(new OptionHeader(owner.context, owner.context.getString(R.string.popup_addkeys_function)));
		for (int i = 0; i < KeyTables.functionKeys.length; ++i) {
			if (owner.freeKeys.contains(KeyTables.functionKeys[i].keyCode)) {
				SelectableItem keyItem = new SelectableItem(owner.context, KeyTables.functionKeys[i].title);
				keyItem.setTag(KeyTables.functionKeys[i]);
				items.add(keyItem);
			}
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final GLView getItem(int index) {
		return items.get(index);
	}

	/**
	 * The click is not handled here but queued with the root as an ItemClickTask; with no root it
	 * is dropped.
	 */
	@Override
	public final void onItemSelected(GLView view, int id) {
		GLRoot root = this.owner.getRoot();
		if (root != null) {
			root.queueEvent(new ItemClickTask(this, view));
		}
	}

	@Override
	public final void clear() {
		// Empties the list without releasing the rows; call release first to free their textures.
		items.clear();
	}

	@Override
	public final boolean isSelectable(int index) {
		return items.get(index) instanceof SelectableItem;
	}

	/**
	 * Releases the rows' textures.
	 */
	public final void release() {
		for (int i = 0; i < items.size(); ++i) {
			items.get(i).release();
		}
	}
}
