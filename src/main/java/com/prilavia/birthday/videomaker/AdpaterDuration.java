/*
 * Adapts a list of duration items to list-view rows, each row a checkable text showing the item's
 * name and check state. The list is kept by reference, so changes made to it elsewhere show up on
 * the next getView call. getView reuses recycled rows through a holder stored in the row's tag,
 * instead of looking up the text view each time.
 */
package com.prilavia.birthday.videomaker;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.video.lib.ItemDuration;

import java.util.ArrayList;

public class AdpaterDuration extends BaseAdapter {

    private final ArrayList<ItemDuration> imageLink;

    boolean change;
    AssetManager manager;
    ViewHolder holder;

    protected class ViewHolder {
        public CheckedTextView text;
    }

    private Context mContext;

    private LayoutInflater mInflater;

    public AdpaterDuration(Context c, ArrayList<ItemDuration> imagesItem) {
        this.mContext = c;
        this.imageLink = imagesItem;
        this.manager = this.mContext.getAssets();
        this.mInflater = LayoutInflater.from(this.mContext);
    }

    public int getCount() {
        return this.imageLink.size();
    }

    public Object getItem(int i) {
        return this.imageLink.get(i);
    }

    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        this.holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.mContext).inflate(R.layout.layout_item_duration, viewGroup, false);

            this.holder = new ViewHolder();
            this.holder.text = (CheckedTextView) convertView.findViewById(R.id.text1);

            convertView.setTag(this.holder);
        } else {
            // A recycled row already carries the holder attached when it was first inflated.
            this.holder = (ViewHolder) convertView.getTag();
        }
        this.holder.text.setText(this.imageLink.get(i).getName());
        this.holder.text.setChecked(imageLink.get(i).getCheck());
        return convertView;
    }
}
