/*
 * Item source and click handler for the popup on a placed view, offering a single remove row.
 * Choosing that row removes the owner's active view. The handle reference is cleared if the view
 * was the handle. The first key entry aimed at the view is dropped and its key code moves from the
 * used keys to the free keys. The view is released once the owner has taken it out, and then the
 * popup hides and the layout is redone.
 */
package com.zenrinix.joystick;

import com.zenrinix.flashbox.R;

/**
 * The popup list for a long press on a placed key or the joystick: one row that removes it.
 */
final class PopupListener implements ItemCollection, ItemBinder {
	private final PlayStickView owner;
	private SelectableItem removeItem;

	PopupListener(PlayStickView owner) {
		this.owner = owner;
		removeItem = new SelectableItem(owner.context, owner.context.getString(R.string.popup_remove));
	}

	@Override
	public final int getCount() {
		return 1;
	}

	@Override
	public final GLView getItem(int index) {
		return removeItem;
	}

	/**
	 * Removes the active view; a key goes back to the free keys.
	 */
	@Override
	public final void onItemSelected(GLView view, int index) {
		GLView target = owner.activeView;
		if (target == owner.handleView) {
			owner.handleView = null;
		}
		for (int i = 0; i < owner.keyEntries.size(); i++) {
			TouchState state = owner.keyEntries.get(i);
			if (state.target == target) {
				owner.keyEntries.remove(i);
				// Boxing picks remove(Object), which removes the key code by value. A bare int
				// would choose a List's remove-by-index overload.
				owner.usedKeys.remove(Integer.valueOf(state.item.keyCode));
				owner.freeKeys.add(state.item.keyCode);
				break;
			}
		}
		// The view is released only when the owner really held it among its children.
		if (owner.removeComponent(target)) {
			target.release();
		}
		owner.activeView = null;
		owner.hidePopup();
		owner.invalidateLayout();
	}

	@Override
	public final void clear() {
	}

	@Override
	public final boolean isSelectable(int index) {
		return true;
	}

	public final void release() {
		removeItem.release();
	}
}
