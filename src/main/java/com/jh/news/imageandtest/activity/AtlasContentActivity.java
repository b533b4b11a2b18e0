/*
 * Shows one picture of a news list with its title and a counter. ShowAtlasContentActivity packs
 * the clicked position and a copy of the list into the intent; onCreate reads them back, takes the
 * picture from ImageLoader's memory cache or else from a file in external storage, and falls back
 * to a placeholder drawable.
 */
package com.jh.news.imageandtest.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.news.R;
import com.jh.news.imageandtest.view.ImageLoader;
import com.jh.news.news.model.ReturnNewsDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * 图集内容：显示点中的图片、标题与序号
 */
public class AtlasContentActivity extends Activity {

	public enum AtlasType {
		Image
	}

	public static void ShowAtlasContentActivity(Context context, int position, List<ReturnNewsDTO> news,
			boolean isFromFavor, int favorPosition, AtlasType type, int requestCode, String partId, int newsPosition) {
		Intent intent = new Intent(context, AtlasContentActivity.class);
		intent.putExtra("position", position);
		// Copied into an ArrayList because the extra must be Serializable; ReturnNewsDTO and
		// PhotoDTO are Serializable too.
		intent.putExtra("news", new ArrayList<ReturnNewsDTO>(news));
		context.startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_atlas_content);
		int position = getIntent().getIntExtra("position", 0);
		List<ReturnNewsDTO> news = (List<ReturnNewsDTO>) getIntent().getSerializableExtra("news");
		// position must be a valid index of the list passed in, since it is used directly.
		ReturnNewsDTO dto = news.get(position);
		Bitmap bitmap = null;
		if (dto.getPhotos() != null && dto.getPhotos().getPhotoAdress() != null) {
			String address = dto.getPhotos().getPhotoAdress();
			bitmap = ImageLoader.getInstance().getBitmapFromMemoryCache(address);
			if (bitmap == null) {
				// 图片墙下载的文件
				String path = Environment.getExternalStorageDirectory().getPath() + "/PhotoWallFalls/"
						+ address.substring(address.lastIndexOf("/") + 1);
				bitmap = ImageLoader.decodeSampledBitmapFromResource(path,
						getResources().getDisplayMetrics().widthPixels);
			}
		}
		// The views below get the picture, the title and a one-based counter, e.g. position 2 of 5
		// items shows "3/5".
		ImageView image = (ImageView) findViewById(R.id.atlas_image);
		// bitmap stays null when the news has no photo address or the file is missing or cannot be
		// decoded.
		if (bitmap != null) {
			image.setImageBitmap(bitmap);
		} else {
			image.setImageResource(R.drawable.placeholder_u7_normal);
		}
		((TextView) findViewById(R.id.atlas_title)).setText(dto.getTitle());
		((TextView) findViewById(R.id.atlas_index)).setText((position + 1) + "/" + news.size());
	}
}
