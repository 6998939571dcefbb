/*
 * Shows the content rows of a project detail, one per XMDeatilBody entry. Each row shows the
 * entry's HTML content as styled text, hidden when empty, and an image loaded through
 * AbImageLoader from a fixed base path plus the entry's picture path. A private method renders
 * HTML with inline images fetched over the network on a worker thread. It hands the result back
 * through a Handler created with the adapter, so the result is applied on the thread that built
 * the adapter.
 */
package com.jalrevan.meihaomeirong.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;
import com.jalrevan.meihaomeirong.R;
import com.jalrevan.meihaomeirong.bean.XMDeatilBody;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 项目详情上 下拉每一项的 内容
 *
 */
public class XiangMuDeatilsContentAdapter extends BaseAdapter {
	private List<XMDeatilBody> body;
	private Context context;
	private LayoutInflater inflater;
	private AbImageLoader mAbImageLoader = null;
	/**
	 * A Handler created without arguments binds to the constructing thread's Looper, so the
	 * adapter must be built on a thread that has one.
	 */
	private Handler handler = new Handler();

	public XiangMuDeatilsContentAdapter(Context context, List<XMDeatilBody> body) {
		this.body = body;
		this.context = context;
		inflater = LayoutInflater.from(context);
		mAbImageLoader = AbImageLoader.getInstance(context);
	}

	public int getCount() {
		// One row per body entry: an empty body gives no rows, and three entries give 3.
		return body.size();
	}

	public Object getItem(int position) {
		return body.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_jingdian_info, parent, false);
			holder = new ViewHolder();
			holder.content = (TextView) convertView.findViewById(R.id.tv_content_jditeminfo);
			holder.topImg = (ImageView) convertView.findViewById(R.id.iv_img_jditeminfo);
				convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		XMDeatilBody xmBody = body.get(position);
		// When the content is empty, this plain set still clears the recycled row's old text
		// before the view is hidden.
		holder.content.setText(xmBody.getContent());
		if(AbStrUtil.isEmpty(xmBody.getContent())){
			holder.content.setVisibility(View.GONE);
		}else{
			holder.content.setVisibility(View.VISIBLE);
			// Html.fromHtml with no ImageGetter renders text styling only; img tags bring in no
			// pictures here.
			holder.content.setText(Html.fromHtml(xmBody.getContent()));
		}
		// Resetting to the empty image keeps a recycled row from showing the previous picture
		// while the new one loads.
		holder.topImg.setImageResource(R.drawable.image_empty);
		holder.topImg.setTag("http://203.0.113.10:8888/app/"+xmBody.getPicURL());
		mAbImageLoader.display(context,holder.topImg,"http://203.0.113.10:8888/app/"+xmBody.getPicURL());
		return convertView;
	}

	static class ViewHolder {
		TextView content;
		ImageView topImg;
	}
	/**
	 * 加载html富文本的内容，并加载图片
	 * @param xmBody
	 */
	private void getContent(final XMDeatilBody xmBody,final TextView content) {
		// The image getter opens network streams, which Android does not allow on the main thread,
		// so the HTML is parsed on a separate thread.
		Thread t = new Thread(new Runnable() {
			Message msg = Message.obtain();
			@Override
			public void run() {
				Html.ImageGetter imageGetter = new Html.ImageGetter() {
					@Override
					public Drawable getDrawable(String source) {
						Drawable drawable = null;
						URL url;
						try {
							url = new URL(source);
							drawable = Drawable.createFromStream(url.openStream(), null); // 获取网路图片
							// Html draws a picture within its bounds, so these are set to the
							// image's own width and height; data that is no image gives no drawable.
							if (drawable != null) {
								drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
							}
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// This is null when the URL is malformed, the read fails or the data is no image.
						return drawable;
					}
				};
				String html = xmBody.getContent();
				if(!AbStrUtil.isEmpty(html)){
					// Every img src is prefixed with a fixed host: for example, src="/a.jpg"
					// becomes that host followed by /a.jpg, so relative paths turn into absolute
					// URLs.
					if (html.contains("<img src=\"")) {
						html = html.replaceAll("<img src=\"", "<img src=\"" + "http://203.0.113.11:8080");
					}
					// Html.fromHtml calls the image getter synchronously for each img tag, so
					// every download finishes on this thread before the text is ready.
					final CharSequence richText = Html.fromHtml(html,imageGetter,null);
					msg.obj = richText;
					// The finished text is handed to the Handler because the TextView may only be
					// changed on the thread that owns it.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							content.setText(richText);
						}
					});
				}else{
					// 只能在主线程更新界面
					handler.post(new Runnable() {

						@Override
						public void run() {
							content.setText("");
						}
					});
				}
				
				
			}
		});
		t.start();
	}

}
