/*
 * Dashboard tile for one module. bind picks an enabled or disabled icon, sets the label and shows
 * one status: coming soon, unavailable, a count badge, or a play icon. A click opens the module's
 * activity or shows an alert. If the dashboard flags the app as out of date, the click shows an
 * update dialog that opens the store instead. bind must run before any click, because onClick
 * reads the stored module. The view fields and app are filled by the underscore subclass.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.elnevio.vivo.AppManager;
import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.BaseActivity;
import br.com.elnevio.vivo.gui.fragments.DashBoardFragment;
import br.com.elnevio.vivo.utils.Enums;
import br.com.elnevio.vivo.utils.VGEUtils;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_module)
public class ModuleViewHolder extends RelativeLayout {

    @App
    protected AppManager app;

    @ViewById
    protected ImageView itemIcon, icoPlay;

    @ViewById
    protected TextView txtItemCount, itemLabel, txtComingSoon;

    /**
     * Last bound module; onClick decides what to do from it.
     */
    private ItemModuleVO module;

    /**
     * Badge background taken from the layout on first use, so a tile that once showed the 100+
     * drawable can return to the default one.
     */
    private Drawable defaultCountBackground;

    @ViewById
    FrameLayout itemModule;

    public ModuleViewHolder(Context context) {
        super(context);
    }

    public void bind(ItemModuleVO module) {
        this.module = module;

        // The enabled icon set is used only when the module has a target activity and the user may
        // use it; both arrays are indexed the same way.
        int arrayId = module.activity != null && module.isAbleToUse
                ? R.array.module_image
                : R.array.module_image_disabled;

        TypedArray image = getResources().obtainTypedArray(arrayId);

        SpannableString label = VGEUtils.setFontText(itemLabel.getContext(),
                module.label, VGEUtils.getDefaultFont(getContext()));

        // Type ids start at 1 while the arrays start at 0, so type id 3 reads index 2. The
        // TypedArray is recycled right after the single read, as the platform requires.
        itemIcon.setImageResource(image.getResourceId(module.type.id - 1, -1));
        image.recycle();
        itemLabel.setText(label);
        itemLabel.setTextColor(getContext().getResources().getColor(
                R.color.cor_icone_modulo_dashboard));
        // Resets every optional element first so a reused tile keeps nothing from a previous
        // module; the branches below turn on only what applies.
        txtComingSoon.setVisibility(INVISIBLE);
        txtItemCount.setVisibility(GONE);
        icoPlay.setVisibility(GONE);

         // The order of checks matters. A missing activity means coming soon even when isAbleToUse
         // is true, and a badge or play icon appears only for usable modules with count above
         // zero.
         if (module.activity == null) {
            itemLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.grey36));
            txtComingSoon.setText(R.string.label_coming_soon);
            txtComingSoon.setVisibility(VISIBLE);
            txtComingSoon.setTextColor(ContextCompat.getColor(getContext(), R.color.grey36));
            itemModule.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_item_module));
        } else if (!module.isAbleToUse) {
             itemModule.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_item_module));
             itemLabel.setTextColor(ContextCompat.getColor(getContext(), R.color.grey36));
             txtComingSoon.setText(R.string.label_unavailable);
             txtComingSoon.setVisibility(VISIBLE);
             txtComingSoon.setTextColor(ContextCompat.getColor(getContext(), R.color.grey36));
        } else if (module.count > 0) {

            // The displacement module shows a play icon instead of a number.
            if (Enums.Modules.DISPLACEMENT.equals(module.type)) {

                icoPlay.setVisibility(VISIBLE);

            } else {
                int color = ContextCompat.getColor(getContext(), module.bgCount);

                if (defaultCountBackground == null) {
                    defaultCountBackground = txtItemCount.getBackground();
                }
                // Counts of three or more digits get the wider drawable: 150 uses it, while 99
                // keeps the default.
                if (module.count > 99) {
                    txtItemCount.setBackground(getResources().getDrawable(R.drawable.background_item_module_count_maior_que_100));
                } else {
                    txtItemCount.setBackground(defaultCountBackground);
                }

                // Tints whichever background is now set with the bgCount color resource.
                VGEUtils.setShapeColor(txtItemCount.getBackground(), color);
                txtItemCount.setText(String.valueOf(module.count));
                txtItemCount.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * When the app is current, a usable module opens its activity. A module with an activity but
     * no permission shows a permission alert, and one without an activity shows commingSoonMessage
     * if it is non-empty. Otherwise nothing happens.
     */
    @Click(R.id.item_module)
    public void onClick() {

        if (DashBoardFragment.isAppUpdated) {
            if (module.activity != null && module.isAbleToUse) {
                getContext().startActivity(new Intent(getContext(), module.activity));
            } else if (module.activity != null) {
                String title = getContext().getString(R.string.app_name);
                String message = getContext().getString(R.string.msg_module_whitout_permission);
                VGEUtils.showAlert(getContext(), title, message);
            } else if (!TextUtils.isEmpty(module.commingSoonMessage)) {
                String title = getContext().getString(R.string.app_name);
                VGEUtils.showAlert(getContext(), title, module.commingSoonMessage);
            }
        } else {
            showMessageUpdate();
        }
    }

    /**
     * Builds an APP_VERSION config item from string resources, the last app version stored in user
     * prefs, and the intent that opens the app in the store.
     */
    private ConfigViewHolder.ItemConfigVO getAppVersionInfo() {

        String title = getContext().getString(R.string.config_title_app_outofdate);
        String description = getContext().getString(R.string.config_desc_app_outofdate, app.getUserPrefs().lastVersionApp().get());
        String message = getContext().getString(R.string.config_msg_app_outofdate);
        Intent action = app.getIntentToOpenAppInPlayStore();

        return new ConfigViewHolder.ItemConfigVO(R.drawable.ico_main_app_outofdate, title, message, description, action, Enums.ConfigCardType.APP_VERSION);
    }

    /**
     * With an action, the message is shown as a confirm dialog. Its positive label comes from the
     * type-to-label map, falling back to OK, and pressing it starts the action. Without an action,
     * only an alert is shown, carrying the GPS item's action when present. Nothing is shown when
     * the message is null.
     */
    public void showMessageUpdate() {
        final ConfigViewHolder.ItemConfigVO itemConfig = getAppVersionInfo();
        if (itemConfig.message != null) {
            Context context = getContext();
            String msg = itemConfig.message;
            String title = getContext().getString(R.string.app_name);

            if (itemConfig.action != null) {
                Map<Enums.ConfigCardType, String> labels = new HashMap<>();
                labels.put(Enums.ConfigCardType.APP_VERSION, context.getString(R.string.title_atualizar));
                labels.put(Enums.ConfigCardType.WORK_PERIMETER, context.getString(R.string.title_map));
                labels.put(Enums.ConfigCardType.GPS, context.getString(R.string.label_configure));
                String positive = labels.containsKey(itemConfig.type) ? labels.get(itemConfig.type) : context.getString(android.R.string.ok);
                String negative = context.getString(android.R.string.cancel);
                VGEUtils.showConfirm(context, title, msg, positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getContext().startActivity(itemConfig.action);
                    }
                }, negative, null);
            } else if (itemConfig instanceof ConfigViewHolder.GPSItemConfigVO) {
                ConfigViewHolder.GPSItemConfigVO gpsConfig = (ConfigViewHolder.GPSItemConfigVO) itemConfig;
                if (gpsConfig != null && gpsConfig.action != null) {
                    VGEUtils.showAlert(context, title, msg, gpsConfig.action);
                } else {
                    VGEUtils.showAlert(context, title, msg);
                }
            } else {
                VGEUtils.showAlert(context, title, msg);
            }
        }
    }

    /**
     * Plain data for one tile. count drives the badge, bgCount is a color resource id, and a null
     * activity marks the module as coming soon.
     */
    public static class ItemModuleVO {

        public long count;

        public int bgCount;

        public Enums.Modules type;

        public String label;

        public Class<? extends BaseActivity> activity;

        public boolean isAbleToUse;

        public String commingSoonMessage;

        /**
         * Leaves commingSoonMessage null, so a click on a tile without an activity shows nothing.
         */
        public ItemModuleVO(long count, int bgCount, Enums.Modules type, String label, Class<? extends BaseActivity> activity, boolean isAbleToUse) {
            this(count, bgCount, type, label, activity, isAbleToUse, null);
        }

        public ItemModuleVO(long count, int bgCount, Enums.Modules type, String label, Class<? extends BaseActivity> activity, boolean isAbleToUse, String commingSoonMessage) {
            this.count = count;
            this.bgCount = bgCount;
            this.type = type;
            this.label = label;
            this.activity = activity;
            this.isAbleToUse = isAbleToUse;
            this.commingSoonMessage = commingSoonMessage;
        }
    }
}
