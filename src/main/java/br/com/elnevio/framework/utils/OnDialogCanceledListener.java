package br.com.elnevio.framework.utils;

/**
 * Callback with no arguments for reacting when a dialog is canceled.
 */
public interface OnDialogCanceledListener {
    public void onDialogCanceled();
}
