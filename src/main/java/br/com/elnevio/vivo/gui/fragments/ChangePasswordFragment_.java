/*
 * Subclass that carries out ChangePasswordFragment's annotations. onCreate injects AppManager,
 * LoginTask and VGEUtils, and onCreateView inflates frag_change_password when the parent supplies
 * no view. Once the view exists it binds the three password fields and two buttons, wires the
 * buttons to cancelar and confirmar, then calls init. A per-instance OnViewChangedNotifier links
 * registration in onCreate to notification in onViewCreated.
 */
package br.com.elnevio.vivo.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import br.com.elnevio.vivo.AppManager_;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.tasks.LoginTask_;
import br.com.elnevio.vivo.utils.VGEUtils_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangePasswordFragment_
    extends ChangePasswordFragment
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier so init_ registers on it, then restores the previous
        // one afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection happens before super.onCreate so the fields are ready for any base-class code.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // With no view yet, or after it is destroyed, lookups return null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Inflates the annotated layout only when super supplies no view, without attaching it to
        // the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.frag_change_password, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears every view reference so the destroyed hierarchy is not kept alive; onViewChanged
        // binds them again.
        contentView_ = null;
        novaSenha = null;
        senhaAtual = null;
        confirmarSenha = null;
        btConfirmar = null;
        btCancelar = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = AppManager_.getInstance();
        task = LoginTask_.getInstance_(getActivity());
        util = VGEUtils_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This notification is what triggers onViewChanged, so views are bound only after the view
        // is created.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ChangePasswordFragment_.FragmentBuilder_ builder() {
        return new ChangePasswordFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        novaSenha = ((EditText) hasViews.internalFindViewById(R.id.nova_senha));
        senhaAtual = ((EditText) hasViews.internalFindViewById(R.id.senha_atual));
        confirmarSenha = ((EditText) hasViews.internalFindViewById(R.id.confirmar_senha));
        btConfirmar = ((Button) hasViews.internalFindViewById(R.id.bt_confirmar));
        btCancelar = ((Button) hasViews.internalFindViewById(R.id.bt_cancelar));
        // A button missing from the layout gets no listener, and its click method is then never
        // called.
        if (btCancelar != null) {
            btCancelar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangePasswordFragment_.this.cancelar();
                }

            });
        }
        if (btConfirmar!= null) {
            btConfirmar.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangePasswordFragment_.this.confirmar();
                }

            });
        }
        // init runs last because it sets the font text on both buttons bound above.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ChangePasswordFragment_.FragmentBuilder_, ChangePasswordFragment>
    {


        @Override
        public ChangePasswordFragment build() {
            ChangePasswordFragment_ fragment_ = new ChangePasswordFragment_();
            // The builder's collected arguments become the fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
