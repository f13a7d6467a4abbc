/*
 * Loads Typefaces from app assets by path and caches each one for reuse, behind one lazily
 * created, process-wide instance. If the stored context is null, loadTypeface returns null and
 * caches nothing.
 */
package ir.talnorel.sn.font;

import android.content.Context;
import android.graphics.Typeface;

import ir.talnorel.sn.app.MyApplication;

import java.util.LinkedHashMap;

public final class FontCache {

	private static FontCache instance;
	private Context context;
	private LinkedHashMap<String, Typeface> typefaces;

	public static synchronized FontCache getInstance() {
		if (instance == null) {
			instance = new FontCache(MyApplication.getAppContext());
		}
		return instance;
	}

	private FontCache(Context context) {
		this.context = context;
		typefaces = new LinkedHashMap<>();
	}

	public Typeface loadTypeface(String fontFile) {
		Typeface tf = typefaces.get(fontFile);

		// A miss is cached, so later calls with the same path reuse the first Typeface.
		if (tf == null) {
			if (context != null) {
				tf = Typeface.createFromAsset(context.getAssets(), fontFile);
				typefaces.put(fontFile, tf);
			}
		}
		return tf;
	}
}
