/*
 * Concrete SubmissionFormAdapter: getInstance_ makes a new instance per call; the constructor
 * passes the Context to the super constructor, which creates the selection list, and then assigns
 * it again through init_, while rebind swaps it later.
 */
package br.com.elnevio.vivo.gui.adapter;

import android.content.Context;

public final class SubmissionFormAdapter_
    extends SubmissionFormAdapter
{

    private Context context_;

    private SubmissionFormAdapter_(Context context) {
        super(context);
        context_ = context;
        init_();
    }

    public static SubmissionFormAdapter_ getInstance_(Context context) {
        return new SubmissionFormAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
