/*
 * Shows a list preference whose dialog rows each carry an icon, a label and a radio button,
 * instead of plain text rows. The constructor reads the styled attributes once, including an array
 * of icon resources and colors that may be overridden by values stored in the default shared
 * preferences. When the dialog opens, onPrepareDialogBuilder pairs each entry with the icon at the
 * same index and marks the entry whose value equals the current value. ItemAdapter then binds
 * those items to rows, using the fields set in the constructor for the default icon, tint and
 * background.
 */
package com.solmeria;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ImageListPreference extends ListPreference {

    /**
     * Caches the three child views of a row so a recycled row is bound without repeated
     * findViewById calls.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
        RadioButton radioButton;
    }

    /**
     * Data structure representing an item in the list
     */
    private static class Item {
        private final String title;
        private final int iconRes;
        private final boolean selected;

        /**
         * Entries from ListPreference arrive as CharSequence and are stored as String, so a null
         * title throws here.
         */
        Item(CharSequence title, int iconRes, boolean selected) {
            this(title.toString(), iconRes, selected);
        }

        Item(String title, int iconRes, boolean selected) {
            this.title = title;
            this.iconRes = iconRes;
            this.selected = selected;
        }
    }

    /**
     * {@link ArrayAdapter} to combine an {@link Item} with a {@link ViewHolder}
     */
    private class ItemAdapter extends ArrayAdapter<Item> {
        /**
         * Layout used for every row, chosen in onPrepareDialogBuilder.
         */
        private final int itemLayout;
        private final List<Item> items;

        ItemAdapter(Context context, int layout, List<Item> items) {
            super(context, layout, items);
            this.itemLayout = layout;
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            // No recycled row is available, so a new row is inflated and its holder is stored as
            // the view's tag for later reuse.
            if (view == null) {
                final LayoutInflater inflater = (LayoutInflater)
                        getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                try {
                    // Apply ViewHolder pattern to get references to the view components
                    view = inflater.inflate(itemLayout, parent, false);
                    holder = new ViewHolder();
                    holder.textView = view.findViewById(R.id.imagelistpreference_text);
                    holder.imageView = view.findViewById(R.id.imagelistpreference_image);
                    holder.radioButton = view.findViewById(R.id.imagelistpreference_radio);
                    view.setTag(holder);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If inflating or lookup fails, the row falls back to the ArrayAdapter's own
                    // view for this position.
                    return super.getView(position, null, parent);
                }
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // A recycled view without a holder tag also falls back to the ArrayAdapter's view.
            if (holder == null) {
                 return super.getView(position, view, parent);
            }
            // Assign item values to view components
            final Item item = items.get(position);
            holder.textView.setText(item.title);
            // An icon id of 0 means the entry had no icon in the array, so the default icon is
            // shown instead.
            if (item.iconRes != 0) {
                holder.imageView.setImageResource(item.iconRes);
            } else {
                holder.imageView.setImageResource(defaultIconRes);
            }
            // A color of 0 leaves the icon untinted; since iconColor defaults to opaque black,
            // tinting is skipped only when the color resolves to 0.
            if (iconColor != 0) {
                holder.imageView.setColorFilter(iconColor);
            }
            // A nonzero background color is drawn behind the icon.
            if (backgroundColor != 0) {
                holder.imageView.setBackgroundColor(backgroundColor);
            }
            // Setting the check explicitly on every bind clears the state left by whichever item a
            // recycled row showed before.
            holder.radioButton.setChecked(item.selected);
            return view;
        }

    }

    /**
     * Icon ids in entry order; index i belongs to entry i.
     */
    private final List<Integer> resourceIds = new ArrayList<>();
    private int defaultIconRes;
    private int iconColor;
    private int layoutRes;
    private int backgroundColor;
    private boolean cardStyle;

    /**
     * If any read inside the try throws, the fields read after that point keep their Java defaults
     * of 0 or false.
     */
    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Read custom attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, Styleables.imageListPreference);
        try {
            // Attributes are read by position in Styleables.imageListPreference, so these indices
            // must match that array's order.
            int imageResourceId = typedArray.getResourceId(2, 0);
            String prefKeyColor = typedArray.getNonResourceString(6);
            String prefKeyBackgroundColor = typedArray.getNonResourceString(1);
            iconColor = typedArray.getColor(5, 0xff000000);
            backgroundColor = typedArray.getColor(0, 0);
            defaultIconRes = typedArray.getResourceId(3, 0);
            cardStyle = typedArray.getBoolean(7, false);
            layoutRes = typedArray.getResourceId(4, 0);

            // Read from preferences in case latter is defined
            if (prefKeyColor != null) {
                iconColor = preferences.getInt(prefKeyColor, iconColor);
            }
            if (prefKeyBackgroundColor != null) {
                backgroundColor = preferences.getInt(prefKeyBackgroundColor, backgroundColor);
            }

            // Obtain icon resource ids
            TypedArray iconIds = context.getResources().obtainTypedArray(imageResourceId);
            for (int i=0; i < iconIds.length(); i++) {
                resourceIds.add(iconIds.getResourceId(i, 0));
            }
            iconIds.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Recycling sits in finally, so the styled array is released even when reading fails.
            typedArray.recycle();
        }
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        List<Item> items = new ArrayList<>();

        // Put together list of items
        for (int i = 0, len = getEntries().length; i < len; i++) {
            // Entries beyond the icon array get id 0; with three entries and two icons, the third
            // shows the default icon.
            int iconId = resourceIds.size() > i ? resourceIds.get(i) : 0;
            items.add(new Item(getEntries()[i], iconId, getEntryValues()[i].equals(getValue())));
        }

        // Decide on layout to use
        int itemLayout = cardStyle ? R.layout.imagelistpreference_item_card : R.layout.imagelistpreference_item;
        if (layoutRes != 0) {
            itemLayout = layoutRes;
        }

        // Create adapter and call click listener on click
        ItemAdapter adapter = new ItemAdapter(getContext(), itemLayout, items);
        // A tap is handed to the superclass's onClick, so the selected index is processed as for a
        // plain ListPreference.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ImageListPreference.super.onClick(dialog, which);
            }
        });
        super.onPrepareDialogBuilder(builder);
    }
}
