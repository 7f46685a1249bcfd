/*
 * Concrete ModuleAdapter: getInstance_ makes a new instance per call and copies the given Context
 * into the inherited context field, and rebind swaps it later.
 */
package br.com.elnevio.vivo.gui.adapter;

import android.content.Context;

public final class ModuleAdapter_
    extends ModuleAdapter
{

    private Context context_;

    private ModuleAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static ModuleAdapter_ getInstance_(Context context) {
        return new ModuleAdapter_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
