/*
 * Callback contract through which views report item clicks and popup-menu choices on video
 * entries.
 */
package com.brabelor.helper;

import android.view.View;

import com.brabelor.entity.VideoEntity;

import java.util.ArrayList;

public interface CustomClickListener {

	void OnCustomClick(int iPosition, String strLink,View view);

	void OnPopupClick(int iId, View view, String strLink,
			ArrayList<VideoEntity> arrayListEntity);

}
