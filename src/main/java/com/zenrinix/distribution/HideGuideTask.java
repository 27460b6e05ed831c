/*
 * Runnable posted by the guide's hide timer; it fades out whichever arrows are visible.
 */
package com.zenrinix.distribution;

final class HideGuideTask implements Runnable {

	private GuideDialogActivity activity;

	HideGuideTask(GuideDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		activity.hideButtons();
	}

}
