package com.belrefen.common.framework;

import com.belrefen.util.ui.listener.UIEventListener;

/**
 * What a hosting activity asks of its page fragment.
 */
public interface PageController {

	/** False keeps the page open on BACK. */
	boolean canBack();

	/** The host is finishing. */
	void onClose();

	void setUIListener(UIEventListener l);
}
