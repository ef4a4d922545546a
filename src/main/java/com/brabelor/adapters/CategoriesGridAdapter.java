/*
 * Binds a list of CategoriesEntity items to grid cells inflated from item_category. Each bind sets
 * the name text and hands the image link, with the DisplayImageOptions given at construction, to
 * the Universal Image Loader singleton. It also attaches a click handler that forwards to the
 * CustomClickListener set through setCustomListener; until one is set, taps do nothing. The list
 * is held by reference, so the cell count follows whatever the caller adds or removes, once it
 * notifies the adapter.
 */
package com.brabelor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabelor.entity.CategoriesEntity;
import com.brabelor.helper.CustomClickListener;
import com.brabelor.toysfromtrash.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One cell a category: its image, loaded by Universal Image Loader from its Tlink, and its name.
 */
public class CategoriesGridAdapter extends RecyclerView.Adapter<CategoriesGridAdapter.ViewHolder> {

	Context context;
	/**
	 * Held as passed, not copied; getItemCount and onBindViewHolder read it directly, so changes
	 * by the caller show after a notify.
	 */
	ArrayList<CategoriesEntity> categoriesEntities;
	DisplayImageOptions options;
	CustomClickListener customClickListener;

	public CategoriesGridAdapter(Context context, ArrayList<CategoriesEntity> categoriesEntities, DisplayImageOptions options) {
		this.context = context;
		this.categoriesEntities = categoriesEntities;
		this.options = options;
	}

	public void setCustomListener(CustomClickListener customClickListener) {
		this.customClickListener = customClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final CategoriesEntity category = categoriesEntities.get(position);
		holder.txtvwName.setText(category.getStrCategoryName());
		ImageLoader.getInstance().displayImage(category.getStrTLink(), holder.imgvwCategory, options);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read from the holder at tap time, not the bind-time position, so
				// a cell that moved since binding reports where it is now; the name comes from the
				// entity captured at bind.
				if (customClickListener != null)
					customClickListener.OnCustomClick(holder.getAdapterPosition(), category.getStrCategoryName(), v);
			}
		});
	}

	@Override
	public int getItemCount() {
		// Sizes the grid straight from the shared list, so an empty list shows no cells.
		return categoriesEntities.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView imgvwCategory;
		TextView txtvwName;

		public ViewHolder(View itemView) {
			super(itemView);
			imgvwCategory = (ImageView) itemView.findViewById(R.id.item_category_imgvw);
			txtvwName = (TextView) itemView.findViewById(R.id.item_category_name);
		}
	}
}
