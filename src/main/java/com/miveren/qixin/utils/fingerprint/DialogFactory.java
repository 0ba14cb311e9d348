/*
 * Declares the three dialogs a fingerprint login flow needs, so callers get configured dialogs
 * without building them themselves.
 */
package com.miveren.qixin.utils.fingerprint;

import com.miveren.qixin.ui.widget.popupdialog.RFDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFFingerprintDialog;
import com.miveren.qixin.ui.widget.popupdialog.RFSingleButtonDialog;

public interface DialogFactory {
  RFSingleButtonDialog createSingleButtonDialog();
  RFFingerprintDialog createFingerprintDialog();
  RFDialog createDeletedNoticeDialog();
}
