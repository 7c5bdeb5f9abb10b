/*
 * Supplies a preview cell for each font asset named in a string-array resource, drawing sample
 * text in that font as white on black. The constructor fills a static array of asset paths that
 * getCount and getView read, so an adapter must be constructed before either is called.
 */
package com.prilavia.birthday.videomaker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class FontAdapter extends BaseAdapter
{
    Context context;

    public TextView text_View;

    public Typeface typeface;

    /**
     * Static, so every instance shares the array loaded by the most recently constructed adapter.
     */
    public static String[] fontface = null;

    public int getCount() {
        return fontface.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public FontAdapter(Context c)
    {
        this.context =c;
        this.fontface = this.context.getResources().getStringArray(R.array.FontFamily);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new view on every call, ignores convertView, and reloads the typeface from
        // assets each time.
        this.text_View = new TextView(this.context);
        this.typeface = Typeface.createFromAsset(this.context.getAssets(),this.fontface[position]);
        this.text_View.setTypeface(this.typeface);
        this.text_View.setText("Aa");
        this.text_View.setPadding(4, 4, 4, 4);
        this.text_View.setTextColor(Color.WHITE);
        this.text_View.setBackgroundColor(Color.BLACK);
        this.text_View.setGravity(Gravity.CENTER);
        // The 70 width and height are raw pixels.
        this.text_View.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0f);
        this.text_View.setWidth(70);
        this.text_View.setHeight(70);
        return this.text_View;
    }
}
