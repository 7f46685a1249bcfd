/*
 * Action bar layout whose title text is set by callers and whose back icon hands off to the
 * hosting Activity's back handling; the annotated fields are filled in by the underscored subclass
 * once the layout is inflated.
 */
package br.com.elnevio.vivo.gui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.utils.VGEUtils;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.custom_action_bar_2)
public class CustomActionBarView extends RelativeLayout {

    @App
    AppManager app;

    @Bean
    VGEUtils util;

    @ViewById
    TextView tv_title_custom_actionbar;

    public CustomActionBarView(Context context) {
        super(context);
    }

    public CustomActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomActionBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Works only after inflation has assigned the text view; before that the field is null.
     */
    public void setTitleCustomActionBar(CharSequence titleCustomActionBar) {
        tv_title_custom_actionbar.setText(titleCustomActionBar);
    }

    /**
     * The view's context must be an Activity, otherwise the cast throws ClassCastException.
     */
    @Click(R.id.iv_back_home)
    public void click() {
        ((Activity) getContext()).onBackPressed();
    }
}
