package br.com.elnevio.vivo.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws text in a typeface loaded from the assets under the given name. A font that cannot be
 * loaded falls back to the default typeface instead of throwing.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    private final Typeface typeface;

    public TypefaceSpan(Context context, String fontName) {
        synchronized (TYPEFACES) {
            Typeface loaded = TYPEFACES.get(fontName);
            if (loaded == null) {
                try {
                    loaded = Typeface.createFromAsset(context.getAssets(), fontName);
                } catch (RuntimeException e) {
                    loaded = Typeface.DEFAULT;
                }
                TYPEFACES.put(fontName, loaded);
            }
            typeface = loaded;
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
