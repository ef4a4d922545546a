/*
 * Binds VideoEntity rows inflated from item_video: title, size, a new badge from the entity, and a
 * watched badge looked up by video link in DatabaseHelper_Watched. A download line is derived from
 * the DownloadManager and VideosListActivity's static progress map, and the thumbnail goes through
 * PicassoHelper with a default drawable. Row taps and popup menu picks are both forwarded to the
 * CustomClickListener; the popup callback also receives this adapter's list. isFav only changes
 * the first menu title.
 */
package com.brabelor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.brabelor.dm.DownloadManager;
import com.brabelor.entity.VideoEntity;
import com.brabelor.helper.CustomClickListener;
import com.brabelor.helper.DatabaseHelper_Watched;
import com.brabelor.helper.PicassoHelper;
import com.brabelor.toysfromtrash.R;
import com.brabelor.toysfromtrash.VideosListActivity;

import java.util.ArrayList;

/**
 * One row a video: thumbnail, title, size, the new flag, whether it was watched, and its download
 * progress or that it is downloaded. The row's menu offers Bookmark (Unmark among the bookmarks),
 * Share and Download.
 */
public class VideoRVLAdapter extends RecyclerView.Adapter<VideoRVLAdapter.ViewHolder> {

	Context context;
	ArrayList<VideoEntity> videoEntities;
	DownloadManager downloadManager;
	/**
	 * Fixed at construction; it only decides whether the first popup item reads Unmark or
	 * Bookmark.
	 */
	boolean isFav;
	DatabaseHelper_Watched databaseHelper_watched;
	CustomClickListener customClickListener;

	public VideoRVLAdapter(Context context, ArrayList<VideoEntity> videoEntities, DownloadManager downloadManager,
						   boolean isFav, DatabaseHelper_Watched databaseHelper_watched) {
		this.context = context;
		this.videoEntities = videoEntities;
		this.downloadManager = downloadManager;
		this.isFav = isFav;
		this.databaseHelper_watched = databaseHelper_watched;
	}

	public void setCustomListener(CustomClickListener customClickListener) {
		this.customClickListener = customClickListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video, parent, false));
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		VideoEntity video = videoEntities.get(position);
		// The video link is the key for every lookup below: the watched table, the manager's
		// status and the progress map.
		String url = video.getStrVLink();
		holder.txtvwTitle.setText(video.getStrTitle());
		holder.txtvwSize.setText(video.getStrVideoSize());
		holder.txtvwNew.setVisibility(video.isbIsVideoNew() ? View.VISIBLE : View.GONE);
		holder.txtvwWatched.setVisibility(databaseHelper_watched.getSong_isFav(url) ? View.VISIBLE : View.GONE);
		// A download that completed while no screen listened still has its last progress here.
		Integer progress = VideosListActivity.progressMap == null ? null : VideosListActivity.progressMap.get(url);
		// The COMPLETE check comes first, so a finished download shows Downloaded even if the map
		// still holds its last value, say 97. Otherwise a map entry of 42 shows "Downloading 42%",
		// and a link with neither gets empty text.
		if (downloadManager.getStatus(url) == DownloadManager.Status.COMPLETE) {
			holder.txtvwDownload.setText("Downloaded");
		} else if (progress != null) {
			holder.txtvwDownload.setText("Downloading " + progress + "%");
		} else {
			// Clearing matters because holders are recycled; without it a row could keep the
			// download text of the video it showed before.
			holder.txtvwDownload.setText("");
		}
		new PicassoHelper(context, holder.imgvwThumb, video.getStrVideoThubmnailLink(),
				context.getResources().getDrawable(R.drawable.defaultthumb)).apply(50f);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Row taps pass an empty string as the text, unlike the category grid, which
				// passes the name.
				if (customClickListener != null)
					customClickListener.OnCustomClick(holder.getAdapterPosition(), "", v);
			}
		});
		holder.btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				PopupMenu popupMenu = new PopupMenu(context, v);
				// Items are added by title with no ids, so the listener receives item.getTitle()
				// and has to match these exact words.
				popupMenu.getMenu().add(isFav ? "Unmark" : "Bookmark");
				popupMenu.getMenu().add("Share");
				popupMenu.getMenu().add("Download");
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// The position is read when an item is picked, and the whole list goes
						// along so the receiver can index it by that position.
						if (customClickListener != null)
							customClickListener.OnPopupClick(holder.getAdapterPosition(), v, item.getTitle().toString(), videoEntities);
						return true;
					}
				});
				popupMenu.show();
			}
		});
	}

	@Override
	public int getItemCount() {
		return videoEntities.size();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView imgvwThumb;
		TextView txtvwTitle, txtvwSize, txtvwNew, txtvwWatched, txtvwDownload;
		View btnMenu;

		public ViewHolder(View itemView) {
			super(itemView);
			imgvwThumb = (ImageView) itemView.findViewById(R.id.item_video_thumb);
			txtvwTitle = (TextView) itemView.findViewById(R.id.item_video_title);
			txtvwSize = (TextView) itemView.findViewById(R.id.item_video_size);
			txtvwNew = (TextView) itemView.findViewById(R.id.item_video_new);
			txtvwWatched = (TextView) itemView.findViewById(R.id.item_video_watched);
			txtvwDownload = (TextView) itemView.findViewById(R.id.item_video_download);
			btnMenu = itemView.findViewById(R.id.item_video_menu);
		}
	}
}
