/*
 * Renders a list section header: bind writes the section title into tvCategory and, for a
 * FormSection, paints ivColor with that section's hex color, falling back to gray when the color
 * cannot be parsed. FormSection carries the color string and counts two sections as equal when
 * their titles match ignoring case.
 */
package br.com.elnevio.vivo.gui.view.cell;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.elnevio.vivo.R;
import br.com.elnevio.vivo.gui.adapter.SimpleSectionedRecyclerViewAdapter;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.item_list_section)
public class SimpleSectionViewHolder extends RelativeLayout {

	public SimpleSectionViewHolder(Context context) {
		super(context);
	}

	@ViewById
	protected TextView tvCategory;

	@ViewById
	protected View ivColor;

	public void bind(SimpleSectionedRecyclerViewAdapter.Section section) {

		tvCategory.setText(section.getTitle());

		if (section instanceof FormSection) {

			FormSection s = (FormSection) section;
			try {

				// An empty string is skipped here, which leaves ivColor's background as it was;
				// text that Color.parseColor cannot read throws IllegalArgumentException into the
				// catch.
				if(!TextUtils.isEmpty(s.getResColor()))
					ivColor.setBackgroundColor(Color.parseColor(s.getResColor()));

			}catch (Exception e){
				ivColor.setBackgroundColor(Color.GRAY);
				Log.e("ERRO", "Cor inválida (categoria do form).");

			}
		}
	}

	public static class FormSection extends SimpleSectionedRecyclerViewAdapter.Section{

		private String resColor;

		public FormSection(int position, String title, String resColor) {

			super(position, title);
			this.resColor = resColor;
		}

		public String getResColor(){
			// Null, or anything longer than seven characters, is replaced by black and stored back
			// in the field: "#1A2B3C" is kept, but a nine-character "#AARRGGBB" value becomes
			// "#000000".
			if(resColor == null || resColor.length() > 7) {
				resColor = "#000000";
			}

			return resColor;
		}

		@Override
		public boolean equals(Object section) {

			if (!(section instanceof FormSection))
				return false;

			FormSection s = (FormSection) section;

			return (this.getTitle().equalsIgnoreCase(s.getTitle()));
		}

	}
}
