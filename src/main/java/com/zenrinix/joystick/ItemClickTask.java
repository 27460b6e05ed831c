/*
 * Runnable for a tapped popup row. run casts the row to SelectableItem and reads its tag as a
 * PageInfo. A null tag shows the handle at the owner's stored touch point; any other tag adds that
 * key there at minKeySize. Either way the popup is hidden afterwards.
 */
package com.zenrinix.joystick;

/**
 * Adds the chosen row's key, or the joystick for a row without one, at the long-clicked point,
 * then hides the popup.
 */
final class ItemClickTask implements Runnable {
	private final PopupItemList list;
	private final GLView view;

	ItemClickTask(PopupItemList list, GLView view) {
		this.list = list;
		this.view = view;
	}

	@Override
	public final void run() {
		PlayStickView owner = list.owner;
		PageInfo key = (PageInfo) ((SelectableItem) view).getTag();
		if (key == null) {
			owner.showHandle(owner.touchPoint);
		} else {
			owner.addKey(key, owner.touchPoint, PlayStickView.minKeySize);
		}
		owner.hidePopup();
	}
}
