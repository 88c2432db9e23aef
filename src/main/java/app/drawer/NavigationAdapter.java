/*
 * Binds the list of NavigationItem rows into the drawer's RecyclerView and passes row clicks on to
 * the drawer's handler. Every row is inflated from one layout. Binding chooses between a divider
 * row and an icon-and-label row by the item's id. Each holder keeps a weak reference to the
 * adapter. On a click it reads the adapter's itemListener, casts it to NavigationItemHandler and
 * passes along the row's adapter position.
 */
package app.drawer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvitix.mp3.cutter.ringtone.maker.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This is the adapter (controller) for the RecyclerView in the Navigation Drawer.
 */
public class NavigationAdapter extends RecyclerView.Adapter {
    /**
     * Declares no methods; clicks cast the listener to NavigationItemHandler to reach
     * onItemSelected.
     */
    public interface NavigationItemListener {
    }

    public Context context;
    public ArrayList<NavigationItem> items;
    public LayoutInflater inflater;
    /**
     * Must be set to a NavigationItemHandler before any row is clicked, or the cast or the call
     * fails.
     */
    public NavigationItemListener itemListener;

    public NavigationAdapter(Context context, ArrayList<NavigationItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        NavigationViewHolder vh = (NavigationViewHolder)holder;
        NavigationItem item = items.get(position);

        // An id of 4 marks the divider row. Rows are recycled, so both branches set the visibility
        // of the icon, the label and the divider every time, so a reused view never keeps the
        // other layout.
        if (item.id == 4) {
            vh.icon.setVisibility(View.INVISIBLE);
            vh.label.setVisibility(View.INVISIBLE);
            vh.divider.setVisibility(View.VISIBLE);
            vh.background.setBackgroundColor(context.getResources().getColor(R.color.colorNavBackground));
        }
        else {
            vh.icon.setVisibility(View.VISIBLE);
            vh.label.setVisibility(View.VISIBLE);
            vh.divider.setVisibility(View.INVISIBLE);
            vh.label.setText(item.titleRes);
            vh.icon.setImageResource(item.iconRes);
            vh.background.setBackground(context.getResources().getDrawable(R.drawable.selector_navbar_item));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves adding the view to the RecyclerView, which does
        // that itself.
        View itemView = inflater.inflate(R.layout.item_navigation_drawer, parent, false);
        NavigationViewHolder viewHolder = new NavigationViewHolder(itemView,
                new WeakReference<>(this));
        return viewHolder;
    }

    public static class NavigationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView icon;
        public TextView label;
        public RelativeLayout divider;
        public RelativeLayout background;
        public WeakReference<NavigationAdapter> adapterRef;

        public NavigationViewHolder(View itemView, WeakReference<NavigationAdapter> weakAdapter) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_navigation_item);
            label = itemView.findViewById(R.id.text_navigation_item);
            divider = itemView.findViewById(R.id.layout_divider);
            background = itemView.findViewById(R.id.layout_navigation_item_background);
            adapterRef = weakAdapter;
            // The position is read at click time, not at bind time, so it follows inserts and
            // removals. When the holder is not bound it can be RecyclerView.NO_POSITION (-1),
            // which the handler matches to no branch.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                    // If the adapter has been collected, the click is dropped.
                    if (adapterRef.get() != null) {
                        NavigationItemHandler itemHandler = (NavigationItemHandler) adapterRef.get().itemListener;
                        itemHandler.onItemSelected(position);
                    }
                }
            });
        }


        /**
         * Forwards the position the same way as the listener above, but dereferences adapterRef
         * without a null check.
         */
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            NavigationItemHandler itemHandler = (NavigationItemHandler) adapterRef.get().itemListener;
            itemHandler.onItemSelected(position);
        }
    }
}
