package com.brabelor.privacypolicy;

/**
 * Told when the user accepts the privacy policy in PrivacyPolicyDialog.
 */
public interface OnAcceptClick {

	void onAcceptClicked();
}
