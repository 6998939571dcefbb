/*
 * Builds the new-topic screen: it shows the project tags passed in the launching intent, today's
 * date, a text box and a row of at most three picked images. An image comes from the album or the
 * camera, and either way it goes through CropImageActivity: onActivityResult chains
 * PHOTO_PICKED_WITH_DATA or CAMERA_WITH_DATA into CAMERA_CROP_DATA, and the cropped path is turned
 * into a thumbnail button by addImg(String). The camera's target file is kept in mCurrentPhotoFile
 * and saved across recreation so the camera result can still find it. The activity registers with
 * MyApplication through addHuaTiActivity, and publishing closes through finishHuaTiActivity.
 */
package com.jalrevan.meihaomeirong.activity;

import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.cache.image.AbImageBaseCache;
import com.ab.fragment.AbAlertDialogFragment;
import com.ab.http.AbHttpUtil;
import com.ab.image.AbImageLoader;
import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.ab.view.progress.AbHorizontalProgressBar;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.global.MyApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 新话题
 */
public class EditHuaTiActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener
{

	private ImageButton ibBack, ibAddXinagMu;
	private Button btnFaBu, btnAddImg;
	private TextView tvTitle, tvDateTime;;
	private EditText etContent;
	private LinearLayout llAddImg,llXiangMu;
	private View mAvatarView = null;
	/**
	 * Request codes for onActivityResult; CAMERA_CROP_DATA is used for the crop launch from both
	 * the album and the camera, so one case handles either source.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	/**
	 * Set by addImg() only when the image download directory is non-empty; otherwise it keeps its
	 * previous value, or null on first use.
	 */
	private File PHOTO_DIR = null;
	/**
	 * Target file of the current camera request, read back when CAMERA_WITH_DATA returns.
	 */
	private File mCurrentPhotoFile;
	private String mFileName;
	private AbHorizontalProgressBar mAbProgressBar;
	private TextView maxText;
	private TextView numberText;
	private int max = 100;
	private int progress = 0;

	private DialogFragment mAlertDialog = null;
	private AbHttpUtil mAbHttpUtil = null;
	private AbImageLoader mAbImageLoader = null;
	private MyApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.edit_huati_layout);
		application=MyApplication.getInstance();
		application.addHuaTiActivity(this);
		if (savedInstanceState != null)
		{
			// 相机打开期间被系统重建时,取回拍照的文件
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("photo");
		}
		
		initView();
		initEvent();
		
		tvTitle.setText("新话题");
		btnFaBu.setVisibility(View.VISIBLE);
		ibBack.setVisibility(View.VISIBLE);

		// Shows today's date as year-month-day; the calendar screen can replace it through request
		// 100.
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd", Locale.CHINA);
		String dateNowStr = mSimpleDateFormat.format(new Date());
		tvDateTime.setText(dateNowStr);

		addView();
	}

	/**
	 * 显示传入的项目标签
	 */
	private void addView()
	{
		// Cleared first so that calling addView again does not duplicate the tags.
		llXiangMu.removeAllViews();
		// The launching intent must carry a serializable List<String> under "xiangmu"; there is no
		// null check, so a missing extra throws a NullPointerException in the loop.
		List<String> xiangmu = (List<String>) getIntent().getSerializableExtra("xiangmu");
		for (int i = 0; i < xiangmu.size(); i++)
		{
			TextView tv = new TextView(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins and padding are 2dp each, converted to pixels with dip2px.
			params.setMargins(dip2px(this, 2), 0, dip2px(this, 2), 0);
			tv.setLayoutParams(params);
			tv.setPadding(dip2px(this, 2), dip2px(this, 2), dip2px(this, 2), dip2px(this, 2));
			tv.setTextSize(8);
			tv.setBackgroundResource(R.drawable.round_rec_ju);
			tv.setTextColor(Color.argb(255, 178, 150, 126));
			tv.setText(xiangmu.get(i));
			llXiangMu.addView(tv);
		}
	}

	private void initEvent()
	{
		tvDateTime.setOnClickListener(this);
		ibAddXinagMu.setOnClickListener(this);;
		btnAddImg.setOnClickListener(this);
		btnFaBu.setOnClickListener(this);
		ibBack.setOnClickListener(this);
	}

	private void initView()
	{
		tvTitle = (TextView) findViewById(R.id.tv_title_title);
		tvDateTime = (TextView) findViewById(R.id.tv_datetime_edithuati);
		
		btnAddImg = (Button) findViewById(R.id.btn_addimg_edithuati);
		btnFaBu = (Button)findViewById(R.id.btn_right_titlestyle);
		
		ibAddXinagMu = (ImageButton) findViewById(R.id.ib_addxiangmu_edithuati);
		ibBack = (ImageButton) findViewById(R.id.ib_left_titlestyle);
		
		etContent = (EditText) findViewById(R.id.et_content_edithuati);
		
		llAddImg = (LinearLayout) findViewById(R.id.ll_addimg_edithuati);
		llXiangMu = (LinearLayout) findViewById(R.id.ll_xiangmu_edithuati);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ib_addxiangmu_edithuati:
				v.setTag(100001);
				finish();
				break;
			case R.id.tv_datetime_edithuati:
				Intent intent = new Intent(EditHuaTiActivity.this,
						CalendarActivity.class);
				// Request code 100 pairs with result code 101 in onActivityResult, where the
				// chosen date string comes back under "datetime".
				startActivityForResult(intent, 100);
				break;
			case R.id.btn_addimg_edithuati:
				addImg();
				break;
			case R.id.ib_left_titlestyle:
				v.setTag(100000);
				finish();
				break;
			// Publishing shows a toast and leaves closing to MyApplication.finishHuaTiActivity
			// instead of calling finish here.
			case R.id.btn_right_titlestyle:
				AbToastUtil.showToast(EditHuaTiActivity.this, "您的话题已发布,请等待审核！");
				application.finishHuaTiActivity();
				break;
		}
		// Thumbnails added by addImg(String) are ImageButtons with an Integer tag, so a short
		// click only shows the long-press hint. The back and add-project buttons are ImageButtons
		// too, which is why their cases set an Integer tag first: unboxing a null tag here would
		// throw.
		if (v instanceof ImageButton)
		{
			int index = (Integer) (v.getTag());
			AbToastUtil.showToast(EditHuaTiActivity.this, "长按删除图片");
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		application.finishActivity(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Pairs with the restore in onCreate, so a camera result that arrives after recreation
		// still has its file.
		outState.putSerializable("photo", mCurrentPhotoFile);
	}
	
	private void addImg()
	{
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		// When there is no storage directory, only a toast is shown; the chooser dialog still
		// opens below.
		if (AbStrUtil.isEmpty(photo_dir))
		{
			AbToastUtil.showToast(EditHuaTiActivity.this, "存储卡不存在");
		} else
		{
			PHOTO_DIR = new File(photo_dir);
		}
		// One bottom dialog offers album, camera and cancel; each button removes the dialog before
		// it acts.
		mAvatarView = mInflater.inflate(R.layout.choose_avatar, null);
		Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
		Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
		Button cancelButton = (Button) mAvatarView.findViewById(R.id.choose_cancel);

		//从相册中选择
		albumButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AbDialogUtil.removeDialog(EditHuaTiActivity.this);
				try
				{
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
					intent.setType("image/*");
					startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
				} catch (ActivityNotFoundException e)
				{
					AbToastUtil.showToast(EditHuaTiActivity.this, "没有找到照片");
				}
			}
		});
		// 拍照
		camButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AbDialogUtil.removeDialog(EditHuaTiActivity.this);
				doPickPhotoAction();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AbDialogUtil.removeDialog(EditHuaTiActivity.this);
			}
		});
		AbDialogUtil.showDialog(mAvatarView, Gravity.BOTTOM);
	}
	
	private void doPickPhotoAction()
	{
		// The camera is launched only when external storage is mounted, because the photo is
		// written to a file there.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED))
		{
			doTakePhoto();
		} else
		{
			AbToastUtil.showToast(EditHuaTiActivity.this, "没有可用的存储卡");
		}
	}
	
	protected void doTakePhoto()
	{
		try
		{
			// The file is named by the current time in milliseconds, e.g. 1700000000000.jpg, so
			// each capture gets a new name.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// With EXTRA_OUTPUT the camera writes the full image to this file, so on return the
			// code reads mCurrentPhotoFile instead of the result intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e)
		{
			AbToastUtil.showToast(EditHuaTiActivity.this, "未找到系统相机程序");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent)
	{

		// The calendar result is checked on its own; 101 is not RESULT_OK (-1), and request 100 is
		// not handled by the switch below.
		if (requestCode == 100 && resultCode == 101)
		{
			String dateTime = mIntent.getStringExtra("datetime");
			tvDateTime.setText(dateTime);
		}
		if (resultCode == RESULT_OK)
		{
			switch (requestCode)
			{
				// 如果是直接从相册获取
				case PHOTO_PICKED_WITH_DATA:
				{
					// The album returns a content Uri; getPath maps it to a file path because
					// CropImageActivity takes a "PATH" string.
					Uri mImageCaptureUri = mIntent.getData();
					String currentFilePath = getPath(mImageCaptureUri);
					if (!AbStrUtil.isEmpty(currentFilePath))
					{
						Intent intent1 = new Intent(this, CropImageActivity.class);
						intent1.putExtra("PATH", currentFilePath);
						startActivityForResult(intent1, CAMERA_CROP_DATA);
					} else
					{
						AbToastUtil.showToast(EditHuaTiActivity.this, "未在存储卡中找到这个文件");
					}
					break;
				}
				// 如果是调用相机拍照时
				case CAMERA_WITH_DATA:
				{
					// Depends on mCurrentPhotoFile set by doTakePhoto, or restored in onCreate if
					// the activity was recreated while the camera was open.
					AbLogUtil.d(EditHuaTiActivity.class, "将要进行裁剪的图片的路径是 = " + mCurrentPhotoFile.getPath());
					String currentFilePath = mCurrentPhotoFile.getPath();
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("PATH", currentFilePath);
					startActivityForResult(intent, CAMERA_CROP_DATA);
					break;
				}
				// 裁剪后
				case CAMERA_CROP_DATA:
				{
					// The crop screen returns its output file path under "PATH".
					String path = mIntent.getStringExtra("PATH");
					AbLogUtil.d(EditHuaTiActivity.class, "裁剪后得到的图片的路径是 = " + path);
					addImg(path);
				
					break;
				}
			}
		}
	}
	
	private void addImg(String path)
	{
		if (AbStrUtil.isEmpty(path))
		{
			return;
		}
		Bitmap bitmap = AbImageBaseCache.getInstance().getBitmap(path);
		// llAddImg holds the thumbnails plus the add button as its last child, so more than 3
		// children means 3 images are already shown and the new one is dropped.
		if (llAddImg.getChildCount() > 3)
		{
			return;
		}
		ImageButton imageButton = new ImageButton(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dip2px(this, 80),dip2px(this, 80));
		params.setMargins(dip2px(this, 2), 0, dip2px(this, 2), 0);
		imageButton.setLayoutParams(params);
		imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
		imageButton.setPadding(0, 0, 0, 0);
		if (bitmap == null)
		{
			imageButton.setImageResource(R.drawable.image_loading);
			if (path.indexOf("http://") != -1)
			{
				mAbImageLoader.display(imageButton, path, dip2px(this, 80), dip2px(this, 80));
			}
			else if (path.indexOf("/") == -1)
			{

				try
				{
					// A non-numeric string or an unknown resource id falls into the catch and
					// shows image_error.
					int res = Integer.parseInt(path);
					imageButton.setImageDrawable(getResources().getDrawable(res));
				} catch (Exception e)
				{
					imageButton.setImageResource(R.drawable.image_error);
				}

			} else
			{
				Bitmap mBitmap = AbFileUtil.getBitmapFromSD(new File(path),
						1, dip2px(this, 80), dip2px(this, 80));
				if (mBitmap != null)
				{
					imageButton.setImageBitmap(mBitmap);
				} else
				{
					// A file that cannot be decoded shows image_empty instead.
					imageButton.setImageResource(R.drawable.image_empty);
				}
			}

		} else
		{
			imageButton.setImageBitmap(bitmap);
		}
		// The new thumbnail goes before the last child, so the add button stays at the end.
		llAddImg.addView(imageButton, llAddImg.getChildCount()-1);
		// Example: with the button alone there is 1 child; after three images there are 4, so the
		// button is hidden and the check above stops any more images.
		if (llAddImg.getChildCount() > 3)
		{
			btnAddImg.setVisibility(View.GONE);
		}
		// Re-tags every thumbnail with its current position, skipping the last child (the add
		// button), and wires the click and long-click handlers; after the third image the tags are
		// 0, 1 and 2.
		for (int i = 0; i < llAddImg.getChildCount()-1; i++)
		{
			llAddImg.getChildAt(i).setOnClickListener(this);
			llAddImg.getChildAt(i).setOnLongClickListener(this);
			llAddImg.getChildAt(i).setTag(i);
		}
	
	}
	
	/**
	 * 根据Uri获取路径
	 * @param uri
	 * @return
	 */
	public String getPath(Uri uri)
	{
		String path = null;
		// A Uri with no authority, such as a file: Uri, returns null, which the caller reports as
		// file not found.
		if (AbStrUtil.isEmpty(uri.getAuthority()))
		{
			return null;
		}
		String[] projection = { MediaColumns.DATA };
		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		// 没有查到或没有路径列时,按未找到文件处理
		if (cursor == null || cursor.getColumnIndex(MediaColumns.DATA) == -1 || cursor.getCount() == 0)
		{
			return null;
		}
		int column_index = cursor
				.getColumnIndexOrThrow(MediaColumns.DATA);
		cursor.moveToFirst();
		// Only the first row's DATA column is used.
		path = cursor.getString(column_index);
		return path;
	}
	
	@Override
	public boolean onLongClick(final View v)
	{
		
		final int index = (Integer) (v.getTag());
		// The thumbnail is removed only when the user confirms in the dialog.
		AbDialogUtil.showAlertDialog(EditHuaTiActivity.this, 
				"提示", "确认删除", new AbAlertDialogFragment.AbDialogOnClickListener()
		{

			@Override
			public void onPositiveClick()
			{
				if (llAddImg.getChildCount() > 0)
				{
					llAddImg.removeView(v);
					// After a removal, fewer than 4 children means fewer than 3 thumbnails, so the
					// add button is shown again; the remaining tags are renumbered on the next
					// addImg(String).
					if (llAddImg.getChildCount() < 4)
					{
						btnAddImg.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onNegativeClick()
			{

			}

		});
		
		return true;
	}
}
