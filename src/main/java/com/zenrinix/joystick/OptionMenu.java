/*
 * Supplies the rows of the options menu and reacts to taps on them. The rows are a header item at
 * index 0, then a section title and two mode entries of which only one is checked. Selecting a
 * mode sets the owner's mode and moves the check mark.
 */
package com.zenrinix.joystick;

import android.content.Context;

import com.zenrinix.flashbox.R;

import java.util.ArrayList;

public final class OptionMenu implements ItemCollection, ItemBinder {
	private String modeLabel;
	private final ArrayList<GLView> items;
	private OptionMenuItem headerItem;
	private MenuBar menu;
	private PlayStickView owner;

	public OptionMenu(Context context, PlayStickView owner, MenuBar menu) {
		this.items = new ArrayList<GLView>();
		this.owner = owner;

		items.add(new OptionHeader(context, context.getString(R.string.option_menu_mode_title)));
		headerItem = new OptionMenuItem(context);		
		SelectableItem playItem = new SelectableItem(context, context.getString(R.string.option_menu_mode_item1));
		playItem.setChecked(true);
		items.add(playItem);
		SelectableItem configItem = new SelectableItem(context, context.getString(R.string.option_menu_mode_item2));
		configItem.setChecked(false);
		items.add(configItem);
		this.menu = menu;
	}

	@Override
	public final int getCount() {
		// One more than items, because headerItem is served at index 0 without being in the list.
		return this.items.size() + 1;
	}

	/**
	 * Index i above 0 maps to items[i - 1], so ids 2 and 3 are the play and config entries.
	 */
	@Override
	public final GLView getItem(int index) {
		if (index == 0) {
			return this.headerItem;
		}
		return this.items.get(index - 1);
	}

	@Override
	public final void onItemSelected(GLView view, int id) {
		SelectableItem item;
		// Every selection is ignored while modeLabel is non-null.
		if (this.modeLabel != null) {
			return;
		}
		switch (id) {
		case 0:
			// Tapping the header row toggles the menu.
			this.owner.toggleOptionMenu();
			break;

		case 2:
			this.owner.setMode(PlayStickView.MODE_PLAY);
			this.owner.requestRender();

			item = (SelectableItem) this.items.get(2);
			item.setChecked(false);
			((SelectableItem) view).setChecked(true);
			break;
		case 3:
			this.owner.setMode(PlayStickView.MODE_CONFIG);
			item = (SelectableItem) this.items.get(1);
			item.setChecked(false);
			((SelectableItem) view).setChecked(true);

			// Switching to config also requests a relayout of the owner before asking for a frame.
			this.owner.invalidateLayout();
			this.owner.requestRender();
			break;
		}
	}

	@Override
	public final void clear() {
	}

	@Override
	public final boolean isSelectable(int index) {
		if (index == 0) {
			return true;
		}
		return this.items.get(index - 1) instanceof SelectableItem;
	}
}
