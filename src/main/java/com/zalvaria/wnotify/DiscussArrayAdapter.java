/*
 * Renders a list of chat messages as row views and runs on-demand downloads of their media
 * attachments. getView inflates or reuses a row, caches its child views in a ViewHolder tag, and
 * picks a layout from the message's msgtype string: a JSON table, a media attachment looked up in
 * DatabaseHandler by reference number, or HTML text. toggleDownload starts or cancels a
 * DownloadFileTask and records it, with its ProgressWheel, in the shared Props.mDownloading and
 * Props.progressQuants maps keyed by reference number, so rows redrawn later can find a running
 * download. A finished task stores the local path through updateLocalUrl and calls
 * notifyDataSetChanged, so the next getView shows the media instead of the thumbnail. Row
 * selection is a SparseBooleanArray keyed by position that tints the row backgrounds.
 */
package com.zalvaria.wnotify;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.zalvaria.wnotify.log.LogConfig;
import com.zalvaria.wnotify.util.Blur;
import com.zalvaria.wnotify.util.Config;
import com.zalvaria.wnotify.util.DatabaseHandler;
import com.zalvaria.wnotify.util.Props;
import com.zalvaria.wnotify.util.materialishprogress.ProgressWheel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps its own messages list beside ArrayAdapter's internal list, and getCount and getItem read
 * only the own list, so items become visible only through add or addAll here.
 */
public class DiscussArrayAdapter extends ArrayAdapter<ChatMessage> {
	private static final Logger log = LogConfig
			.getLogger(DiscussArrayAdapter.class);
	private static String propProxy = Config.instance().getProperty(
			"androidapp.local");

	/**
	 * Backing list for getCount and getItem; every position-based lookup here (getItem, getRefNo,
	 * selection ids) indexes into it.
	 */
	private List<ChatMessage> messages = new ArrayList<ChatMessage>();
	/**
	 * Scratch buffer reused by every getView call to hold the hex-decoded bytes of a msgtype 5
	 * message.
	 */
	byte[] bytes = null;
	/**
	 * Last parsed attachment Uri, overwritten for each media message rendered; this class only
	 * logs it.
	 */
	Uri uri = null;

	/**
	 * Display mode chosen per media message: THUMBNAIL whenever no local path is stored yet,
	 * otherwise PICTURE, VIDEO or FILE by the stored file type.
	 */
	public enum FileEnums {
		THUMBNAIL, PICTURE, VIDEO, FILE
	}

	/**
	 * Scratch fields that getView overwrites for each row: refrno is the reference number of the
	 * row being drawn, ftype and path the media type and local path read from the database, and
	 * decryptedMsg the message text after optional hex decoding.
	 */
	String refrno = "", ftype = "", path = "", previous_group = "",
			decryptedMsg;
	/**
	 * Created during field initialisation, which runs after the super constructor has stored the
	 * context, so getContext already returns it here.
	 */
	DatabaseHandler db = new DatabaseHandler(this.getContext());
	LayoutInflater inflater;
	/**
	 * Picasso transformation that blurs with radius 10 through Blur.fastblur and recycles the
	 * source, since Picasso expects a transformation that returns a new bitmap to recycle its
	 * input; used for thumbnails of media not downloaded yet.
	 */
	Transformation blurTransformation = new Transformation() {
		@Override
		public Bitmap transform(Bitmap source) {
			Bitmap blurred = Blur.fastblur(getContext(), source, 10);
			source.recycle();
			return blurred;
		}

		// Picasso uses this key to tell cached transformed images apart, so the fixed value marks
		// every result of this blur as the same transformation.
		@Override
		public String key() {
			return "blur()";
		}
	};

	/**
	 * The resource id goes to ArrayAdapter, but getView inflates its own layout by name, so rows
	 * do not come from that id.
	 */
	public DiscussArrayAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends to both lists; ArrayAdapter.add also notifies observers while notify-on-change is
	 * on, which is its default, so the list redraws.
	 */
	@Override
	public void add(ChatMessage object) {
		messages.add(object);
		super.add(object);
	}

	/**
	 * Appends only to the own list and sends no change notification, so the caller must call
	 * notifyDataSetChanged to show the new items.
	 */
	public void addAll(List<ChatMessage> objects) {
		messages.addAll(objects);
	}

	/**
	 * Removes the first equal element from both lists.
	 */
	@Override
	public void remove(ChatMessage object) {
		messages.remove(object);
		super.remove(object);
	}

	@Override
	public int getCount() {
		return this.messages.size();
	}

	@Override
	public ChatMessage getItem(int index) {
		return this.messages.get(index);
	}

	/**
	 * The reference number is the key used for Props.mDownloading, Props.progressQuants and the
	 * database rows of this message.
	 */
	public String getRefNo(int index) {
		return this.getItem(index).refno;
	}

	/**
	 * Expects a row view whose tag is a ViewHolder made by getView. If a task for rn is already in
	 * Props.mDownloading, it hides that download's wheel, cancels the task with interruption and
	 * restores the download button; the task's own cancel callback then clears the map entries.
	 * Otherwise it checks connectivity first and, when online, swaps in the cancel button, starts
	 * a new DownloadFileTask and records it under rn.
	 */
	public void toggleDownload(String rn, View v) {
		ViewHolder view = (ViewHolder) (v.getTag());
		Button cancel = view.cancel;
		Button download = view.download;
		ProgressWheel pw = null;
		// The wheel is present only after a task for rn has run onPreExecute; otherwise pw stays
		// null.
		if (Props.progressQuants.containsKey(rn)) {
			pw = (ProgressWheel) Props.progressQuants.get(rn);
		}
		if (Props.mDownloading.containsKey(rn)) {

			if (pw != null)
				pw.setVisibility(View.GONE);
			((DownloadFileTask) Props.mDownloading.get(rn)).cancel(true);
			callCancelled(cancel, download);
		} else {
			if (!isOnline(this.getContext())) {
				Toast.makeText(this.getContext(),
						"Download Failed.Check Internet Connection!!",
						Toast.LENGTH_LONG).show();
				callCancelled(cancel, download);
				return;
			} else {
				callDownloading(cancel, download);
				// On newer releases plain execute runs AsyncTasks one at a time on a serial
				// executor, so the thread pool lets several attachments download in parallel.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					DownloadFileTask dt = new DownloadFileTask(rn, v);
					dt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					// onPreExecute runs synchronously inside executeOnExecutor, so the task's
					// wheel is already in Props.progressQuants before the task itself is recorded
					// here.
					Props.mDownloading.put(rn, dt);
				} else {
					DownloadFileTask dt = new DownloadFileTask(rn, v);
					dt.execute();
					Props.mDownloading.put(rn, dt);
				}
			}
		}
	}

	/**
	 * Everything after the view-holder setup resets and refills the visibility of each part, since
	 * a recycled row still shows the previous message's state. msgtype 11 renders a JSON table, 12
	 * a media attachment and any other the HTML text; then an unsupported type overrides the text,
	 * and msgtype 0 rows get right gravity and their own bubble colours.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		View row = convertView;

		// New row: inflate the layout, look up each child by resource name through reflection and
		// cache them in a ViewHolder tag, so recycled rows skip these lookups.
		if (row == null) {
			row = inflater.inflate(
					this.getResourceValue("layout", "mnotify_listitem_discuss"),
					parent, false);
			holder = new ViewHolder();
			holder.wrapper = (LinearLayout) row
					.findViewById(this.getResourceValue("id", "mnotify_wrapper"));
			holder.title = (RelativeLayout) row
					.findViewById(this.getResourceValue("id", "mnotify_title"));
			holder.msg = (TextView) row
					.findViewById(this.getResourceValue("id", "mnotify_comment"));
			holder.sid = (TextView) row
					.findViewById(this.getResourceValue("id", "mnotify_senderId"));
			holder.time = (TextView) row
					.findViewById(this.getResourceValue("id", "mnotify_time"));
			holder.tmsg = (TableLayout) row
					.findViewById(this.getResourceValue("id", "mnotify_tblmsg"));
			holder.inner = (RelativeLayout) row
					.findViewById(this.getResourceValue("id", "mnotify_inner_struct"));

			holder.mThumbnail = (ImageView) row
					.findViewById(this.getResourceValue("id", "mnotify_thumbnail"));
			holder.layout_file = (RelativeLayout) row
					.findViewById(this.getResourceValue("id", "mnotify_layout_file"));
			holder.layout_type = (RelativeLayout) row
					.findViewById(this.getResourceValue("id", "mnotify_layout_type"));
			holder.file_ext = (TextView) row
					.findViewById(this.getResourceValue("id", "mnotify_file_ext"));
			holder.file_name = (TextView) row
					.findViewById(this.getResourceValue("id", "mnotify_file_name"));
			holder.filmstrip = (ImageView) row
					.findViewById(this.getResourceValue("id", "mnotify_filmstrip"));
			holder.cancel = (Button) row
					.findViewById(this.getResourceValue("id", "mnotify_cancel"));
			holder.download = (Button) row
					.findViewById(this.getResourceValue("id", "mnotify_download"));
			holder.prog_circle = (RelativeLayout) row
					.findViewById(this.getResourceValue("id", "mnotify_prog_circle"));
			holder.mVideoView = (ImageView) row
					.findViewById(this.getResourceValue("id", "mnotify_mvideo"));
			holder.mPicture = (ImageView) row
					.findViewById(this.getResourceValue("id", "mnotify_mpicture"));
			holder.caption = (RelativeLayout) row
					.findViewById(this.getResourceValue("id", "mnotify_caption"));
			holder.captiontext = (TextView) row
					.findViewById(this.getResourceValue("id", "mnotify_captiontext"));

			// setBackground exists only from API 16, so older releases use setBackgroundDrawable;
			// both branches set the same drawables, once per new row, because they do not depend
			// on the message.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				holder.caption
						.setBackground(customView(Color.parseColor("#4ddbff"),
								Color.WHITE));
				holder.layout_type.setBackground(setRoundBg());
				holder.filmstrip.setBackground(getCustomDrawable("mnotify_repeatstrip.png"));
				holder.cancel
						.setBackground(getCustomDrawable("mnotify_cancel.png"));
				holder.download
						.setBackgroundDrawable(getCustomDrawable("mnotify_da.png"));
				holder.mVideoView.setBackground(getCustomDrawable("mnotify_repeatstrip.png"));
			} else {
				holder.caption
						.setBackgroundDrawable(customView(Color.parseColor("#4ddbff"),
								Color.WHITE));
				holder.layout_type.setBackgroundDrawable(setRoundBg());
				holder.filmstrip.setBackgroundDrawable(getCustomDrawable("mnotify_repeatstrip.png"));
				holder.cancel
						.setBackgroundDrawable(getCustomDrawable("mnotify_cancel.png"));
				holder.download
						.setBackgroundDrawable(getCustomDrawable("mnotify_da.png"));
				holder.mVideoView.setBackgroundDrawable(getCustomDrawable("mnotify_repeatstrip.png"));

			}
			row.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// decryptedMsg starts as the raw comment and is replaced only when hex decoding succeeds.
		final ChatMessage comment = getItem(position);
		decryptedMsg = comment.getComment();
		refrno = getRefNo(position);
		// msgtype 5 carries its text as hex digits of UTF-8 bytes, e.g. "4869" decodes to 0x48
		// 0x69 and the text "Hi". On a decode error, such as an odd digit count or a non-hex
		// digit, the raw text stays in decryptedMsg.
		if (comment.msgtype.equalsIgnoreCase("5")) {
			try {
				bytes = Hex.decodeHex(decryptedMsg.toCharArray());
				decryptedMsg = new String(bytes, "UTF-8");
			} catch (Exception e) {
			}
		}
		// Hide the optional sections before branching, so a recycled row starts without table,
		// media, progress or caption parts.
		holder.tmsg.setVisibility(View.GONE);
		holder.inner.setVisibility(View.GONE);
		holder.prog_circle.setVisibility(View.GONE);
		holder.caption.setVisibility(View.GONE);

		// decryptedMsg is a JSON array of row objects, each mapping the keys "1", "2" and so on to
		// cells. removeAllViews clears cells left from a recycled row. Any parse failure ends the
		// table silently, keeping the rows added so far.
		if (comment.msgtype.equalsIgnoreCase("11")) {

			holder.msg.setVisibility(View.GONE);
			holder.tmsg.removeAllViews();
			holder.tmsg.setVisibility(View.VISIBLE);
			try {
				JSONArray jres = new JSONArray(decryptedMsg);
				for (int i = 0; i < jres.length(); i++) {
					TextView cell = null;
					JSONObject jSearchDetails = jres.getJSONObject(i);
					// A one-key object reads only key "1" and becomes a full-width line added
					// straight to the table, without a TableRow or border.
					if (jSearchDetails.length() == 1) {
						cell = new TextView(this.getContext());
						String comment1 = "";
						try {
							// The cell value is parsed again as a JSON object with optional text,
							// align, color, font and size; when it is not an object, the catch
							// below uses the plain value as the cell's HTML.
							JSONObject json = new JSONObject(String
									.valueOf(jSearchDetails.get("1")));
							if (json.has("text")) {
								comment1 = String.valueOf(json.get("text"));
							} else {
								comment1 = "";
							}

							int gravity = Gravity.LEFT;
							if (json.has("align")) {
								if (String.valueOf(json.get("align"))
										.equalsIgnoreCase("L"))
									gravity = Gravity.LEFT;
								else if (String.valueOf(json.get("align"))
										.equalsIgnoreCase("R"))
									gravity = Gravity.RIGHT;
								else if (String.valueOf(json.get("align"))
										.equalsIgnoreCase("C"))
									gravity = Gravity.CENTER;
							} else {
								// Without an explicit align, tags are stripped and numeric-looking
								// text aligns right: "<b>12.5%</b>" becomes "12.5%", matches the
								// digit, dot, comma and percent pattern and goes right, while "12
								// kg" goes left. Empty text never matches, since the pattern needs
								// one or more characters. An align other than L, R or C keeps
								// LEFT.
								if (comment1.replaceAll("\\<.*?>", "").matches("^[0-9.,%]+$"))
									gravity = Gravity.RIGHT;
								else
									gravity = Gravity.LEFT;
							}
							cell.setGravity(gravity);
							float textsize = 14;// default Tabular Font Size

							// Color and font become attributes of a font tag around the text,
							// which Html.fromHtml turns into styling; color red with font serif
							// gives <font color="red" face="serif">text</font>.
							if (json.has("color")) {
								if (json.has("font")) {
									comment1 = "<font color=\"" + json.get("color") + "\" face=\"" + json.get("font") + "\">" + comment1 + "</font>";
								} else {
									comment1 = "<font color=\"" + json.get("color") + "\">" + comment1 + "</font>";
								}
							} else {
								if (json.has("font")) {
									comment1 = "<font face=\"" + json.get("font") + "\">" + comment1 + "</font>";
								}
							}
							// Sizes s, m and l map to 14, 18 and 22 sp, and any other value gives
							// 14.
							if (json.has("size")) {
								if (String.valueOf(json.get("size")).equalsIgnoreCase("s"))
									textsize = 14;
								else if (String.valueOf(json.get("size")).equalsIgnoreCase("m"))
									textsize = 18;
								else if (String.valueOf(json.get("size")).equalsIgnoreCase("l"))
									textsize = 22;
								else
									textsize = 14;
							}
							cell.setTextSize(textsize);
						} catch (Exception e1) {
							// Fallback when the value is not a JSON object: the raw value becomes
							// the text with the same numeric alignment rule, and no size, colour
							// or font is applied.
							comment1 = String.valueOf(jSearchDetails.get("1"));
							if (comment1.replaceAll("\\<.*?>", "").matches("^[0-9.,%]+$"))
								cell.setGravity(Gravity.RIGHT);
							else
								cell.setGravity(Gravity.LEFT);
						}

						cell.setText(Html.fromHtml(comment1));
						holder.tmsg.addView(cell, new TableLayout.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT));
					} else {

						// Several keys: build a TableRow of bordered cells read in key order.
						TableRow row1 = new TableRow(this.getContext());
						row1.setLayoutParams(new TableRow.LayoutParams(
								TableRow.LayoutParams.MATCH_PARENT,
								TableRow.LayoutParams.WRAP_CONTENT));

						// Keys are read as "1" up to the object's length, so the object's keys
						// must be exactly that sequence; a missing key throws again inside the
						// catch below, and the outer catch then stops the table at this row.
						for (int j = 1; j <= jSearchDetails.length(); j++) {
							cell = new TextView(this.getContext());
							String comment1 = "";
							try {
								JSONObject json = new JSONObject(String
										.valueOf(jSearchDetails.get(String
												.valueOf(j))));

								if (json.has("text")) {
									comment1 = String.valueOf(json.get("text"));
								} else {
									comment1 = "";
								}
								int gravity = Gravity.LEFT;
								if (json.has("align")) {
									if (String.valueOf(json.get("align")).equalsIgnoreCase("L"))
										gravity = Gravity.LEFT;
									else if (String.valueOf(json.get("align"))
											.equalsIgnoreCase("R"))
										gravity = Gravity.RIGHT;
									else if (String.valueOf(json.get("align"))
											.equalsIgnoreCase("C"))
										gravity = Gravity.CENTER;
								} else {
									if (comment1.replaceAll("\\<.*?>", "").matches("^[0-9.,%]+$"))
										gravity = Gravity.RIGHT;
									else
										gravity = Gravity.LEFT;
								}
								cell.setGravity(gravity);
								float textsize = 14;// default Tabular Font Size

								if (json.has("color")) {
									if (json.has("font")) {
										comment1 = "<font color=\"" + json.get("color") + "\" face=\"" + json.get("font") + "\">" + comment1 + "</font>";
									} else {
										comment1 = "<font color=\"" + json.get("color") + "\">" + comment1 + "</font>";
									}
								} else {
									if (json.has("font")) {
										comment1 = "<font face=\"" + json.get("font") + "\">" + comment1 + "</font>";
									}
								}
								if (json.has("size")) {
									if (String.valueOf(json.get("size"))
											.equalsIgnoreCase("s"))
										textsize = 14;
									else if (String.valueOf(json.get("size"))
											.equalsIgnoreCase("m"))
										textsize = 18;
									else if (String.valueOf(json.get("size"))
											.equalsIgnoreCase("l"))
										textsize = 22;
									else
										textsize = 14;
								}
								cell.setTextSize(textsize);
							} catch (Exception e1) {
								comment1 = String.valueOf(jSearchDetails
										.get(String.valueOf(j)));
								if (comment1.replaceAll("\\<.*?>", "").matches("^[0-9.,%]+$"))
									cell.setGravity(Gravity.RIGHT);
								else
									cell.setGravity(Gravity.LEFT);
							}

							cell.setText(Html.fromHtml(comment1));
							cell.setLayoutParams(new TableRow.LayoutParams(
									TableRow.LayoutParams.MATCH_PARENT,
									TableRow.LayoutParams.WRAP_CONTENT));
							// Each cell gets its own border drawable and 3 px padding so
							// neighbouring cells show separate lines.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								cell.setBackground(getRowBorder());
							} else {
								cell.setBackgroundDrawable(getRowBorder());
							}
							cell.setPadding(3, 3, 3, 3);
							row1.addView(cell);
						}
						holder.tmsg.addView(row1,
								new TableLayout.LayoutParams(
										TableRow.LayoutParams.MATCH_PARENT,
										TableRow.LayoutParams.WRAP_CONTENT));
					}
				}
			} catch (Exception e) {
			}
		} else if (comment.msgtype.equalsIgnoreCase("12")) {
			// Media branch: hide every media part first, then the switch shows only the parts for
			// the chosen mode.
			holder.msg.setVisibility(View.GONE);
			holder.inner.setVisibility(View.VISIBLE);
			holder.mThumbnail.setVisibility(View.GONE);
			holder.layout_file.setVisibility(View.GONE);
			holder.filmstrip.setVisibility(View.GONE);
			holder.cancel.setVisibility(View.GONE);
			holder.download.setVisibility(View.GONE);
			holder.mPicture.setVisibility(View.GONE);
			holder.mVideoView.setVisibility(View.GONE);
			holder.prog_circle.setVisibility(View.GONE);

			FileEnums filetype = null;
			try {
				String thumb = "", file = "", size = "Unknown", f_name = "", caption = "";
				// Each element supplies only FileType; paths, size and caption come from the
				// database row for this message's reference number. Every element redraws the same
				// holder views, so with several elements the last one decides what is shown.
				JSONArray jres = new JSONArray(decryptedMsg);
				for (int i = 0; i < jres.length(); i++) {
					try {
						JSONObject jSearchDetails = jres.getJSONObject(i);
						ftype = jSearchDetails.getString("FileType");
						MediaMessage m = db.getMediaMessage(refrno);
						path = m.getLocUrl();
						// Take the last path segment without its query:
						// ".../files/ab~report.pdf?x=1" gives "ab~report.pdf", and the part after
						// the first tilde, "report.pdf", becomes the display name.
						file = m.getWebUrl().replaceFirst(".*/([^/?]+).*","$1");
						StringBuilder sb = new StringBuilder(file);
						if (sb.indexOf("~") != -1) {
							file = sb.substring(sb.indexOf("~") + 1, sb.length());
						}
						f_name = file;
						// An empty local path means the file is not downloaded, so the blurred
						// thumbnail with a download button is chosen whatever the type; otherwise
						// the type picks the viewer.
						if (path.equals(""))
							filetype = FileEnums.THUMBNAIL;
						else if (ftype.equalsIgnoreCase("Picture"))
							filetype = FileEnums.PICTURE;
						else if (ftype.equalsIgnoreCase("Video"))
							filetype = FileEnums.VIDEO;
						else
							filetype = FileEnums.FILE;
						thumb = m.getThumbnail();
						log.info("Thumbnail path:" + thumb);
						// Not downloaded yet, so img_path falls back to the thumbnail path.
						if (path.equals("")) {
							path = thumb;
						}
						size = m.getFileSize();
						caption = m.getCaption();
					} catch (Exception ex1) {
					}
					// Final copies for the Picasso callbacks, which run on the main thread after
					// getView has returned.
					final String img_path = path;
					final String thum_url = thumb;
					final ImageView picture = holder.mPicture;
					final ImageView video = holder.mVideoView;
					final ImageView gthumb = holder.mThumbnail;

					try {
						uri = Uri.parse(img_path);
					} catch (Exception ex) {
						try {
							uri = Uri
									.parse(DiscussArrayAdapter.class.getResource("user_placeholder_error.png").toString());
						} catch (Exception ex1) {
						}
					}
					log.info("File Uri:" + uri);

					// A caption is shown as HTML with clickable links, or as plain text if parsing
					// throws.
					if ((caption != null) && !caption.equals("")) {
						holder.caption.setVisibility(View.VISIBLE);
						try {
							holder.captiontext.setMovementMethod(LinkMovementMethod.getInstance());
							holder.captiontext.setText(Html.fromHtml(caption));
						} catch (Exception ex) {
							holder.captiontext.setText(caption);
						}
					}

					switch (filetype) {
						// Not downloaded: blurred thumbnail with the download button labelled with
						// the file size, plus a file name panel for files or the film strip for
						// videos.
						case THUMBNAIL:
							holder.mThumbnail.setVisibility(View.VISIBLE);
							holder.download.setVisibility(View.VISIBLE);
							holder.layout_file.setVisibility(View.GONE);
							holder.filmstrip.setVisibility(View.GONE);
							holder.cancel.setVisibility(View.GONE);
							holder.mPicture.setVisibility(View.GONE);
							holder.mVideoView.setVisibility(View.GONE);
							// This fresh wheel is used only if no running download for this
							// reference number has registered one in Props.progressQuants.
							ProgressWheel pw = new ProgressWheel(this.getContext());
							holder.download.setText(size);
							holder.download.setTextColor(Color.WHITE);
							holder.download.bringToFront();

							gthumb.setScaleType(ScaleType.CENTER);

							gthumb.setAdjustViewBounds(true);
							// First load the thumbnail as a local file; if that fails, retry
							// thum_url as a Picasso path or URL string, with the bundled error
							// image.
							Picasso.with(this.getContext()).load(new File(thum_url)).transform(blurTransformation).into(holder.mThumbnail, new Callback() {
								@Override
								public void onSuccess() {

								}

								@Override
								public void onError() {
									try {
										Picasso.with(getContext()).load(thum_url)
												.error(getCustomDrawable("mnotify_user_placeholder_error.png"))
												.transform(blurTransformation)
												.into(gthumb);
									} catch (Exception ex1) {
									}
								}
							});
							// The name TextView is taken out of its current parent and put into
							// layout_file below the download button, because a view can have only
							// one parent.
							if (ftype.equalsIgnoreCase("File")) {
								log.info("File :" + f_name);
								holder.layout_file.setVisibility(View.VISIBLE);
								// Text after the last dot, uppercased: "report.pdf" gives "PDF". A
								// name with no dot yields the whole name, since lastIndexOf
								// returns -1 and the substring starts at 0.
								String extension = f_name.substring(f_name.lastIndexOf(".") + 1, f_name.length()).toUpperCase();
								holder.file_ext.setText(extension);
								holder.file_name.setText(f_name);
								holder.file_name.setTypeface(Typeface.create("serif", Typeface.BOLD_ITALIC));
								try {
									RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
									rp.addRule(RelativeLayout.BELOW, getResourceValue("id", "mnotify_download"));
									((ViewGroup) holder.file_name.getParent()).removeView(holder.file_name);
									holder.layout_file.addView(holder.file_name, rp);
								} catch (Exception ex2) {
									log.error("ERROR Adding File:" + ex2.getMessage());
								}
							} else if (ftype.equalsIgnoreCase("Video")) {
								holder.filmstrip.setVisibility(View.VISIBLE);
							}
							if (Props.progressQuants.containsKey(refrno))
								pw = (ProgressWheel) Props.progressQuants.get(refrno);
							else {
								pw.setLinearProgress(true);
								pw.setBarColor(Color.WHITE);
								pw.setVisibility(View.GONE);
							}

							// While a task for this reference runs, the row shows cancel and the
							// task's wheel, detached from any row view it was attached to before,
							// because recycling can hand the download to another view; it is
							// placed 200 by 200 px, centred.
							if (Props.mDownloading.containsKey(this.getRefNo(position))) {
								holder.download.setVisibility(View.GONE);
								holder.cancel.setVisibility(View.VISIBLE);
								pw.setVisibility(View.VISIBLE);

								holder.prog_circle.setVisibility(View.VISIBLE);
								holder.prog_circle.bringToFront();
								try {
									ViewGroup p = (ViewGroup) pw.getParent();
									p.removeView(pw);
								} catch (Exception ex1) {
									log.error("Error on removing progress:" + ex1.getMessage());
								}
								RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(200, 200);
								rp.addRule(RelativeLayout.CENTER_IN_PARENT);
								holder.prog_circle.addView(pw, rp);
							} else {
								// Hide the wheel and show the download button; a wheel never
								// attached has no parent, so the removal here only logs an error
								// for it.
								try {
									ViewGroup p = (ViewGroup) pw.getParent();
									p.removeView(pw);
								} catch (Exception ex1) {
									log.error("Error on removing progress1:" + ex1.getMessage());
								}

								holder.download.setVisibility(View.VISIBLE);
								holder.cancel.setVisibility(View.GONE);
								holder.prog_circle.setVisibility(View.GONE);
								pw.setVisibility(View.GONE);
							}
							break;
						// Downloaded picture: show the thumbnail file at once, then load the full
						// image with the current drawable as placeholder and error image, so a
						// failed full load keeps the thumbnail in view.
						case PICTURE:
							holder.mPicture.setVisibility(View.VISIBLE);
							holder.mThumbnail.setVisibility(View.GONE);
							holder.layout_file.setVisibility(View.GONE);
							holder.filmstrip.setVisibility(View.GONE);
							holder.cancel.setVisibility(View.GONE);
							holder.download.setVisibility(View.GONE);
							holder.mVideoView.setVisibility(View.GONE);
							holder.prog_circle.setVisibility(View.GONE);

							holder.mPicture.setScaleType(ScaleType.CENTER);

							holder.mPicture.setAdjustViewBounds(true);
							Picasso.with(this.getContext()).load(new File(thum_url)).into(holder.mPicture,new Callback() {
								@Override
								public void onSuccess() {
									try {
										Picasso.with(getContext()).load(new File(img_path)).placeholder(picture.getDrawable())
												.error(picture.getDrawable()).into(picture);
									} catch (Exception ex1) {
										Picasso.with(getContext()).load(new File(thum_url))
												.error(getCustomDrawable("mnotify_user_placeholder_error.png"))
												.transform(blurTransformation)
												.into(picture);
									}
								}

								@Override
								public void onError() {
									try {

										Picasso.with(getContext()).load(new File(img_path))
												.error(getCustomDrawable("mnotify_user_placeholder_error.png"))
												.into(picture);

									} catch (Exception ex1) {
										Picasso.with(getContext()).load(new File(thum_url))
												.error(getCustomDrawable("mnotify_user_placeholder_error.png"))
												.transform(blurTransformation)
												.into(picture);
									}
								}
							});
							break;

						// Same two-step load as pictures, but if the Picasso call for vid_path
						// throws, a frame is taken with ThumbnailUtils instead, and a null frame
						// falls back to the blurred thumbnail.
						case VIDEO:
							holder.mVideoView.setVisibility(View.VISIBLE);
							holder.filmstrip.setVisibility(View.VISIBLE);
							holder.mThumbnail.setVisibility(View.GONE);
							holder.layout_file.setVisibility(View.GONE);
							holder.cancel.setVisibility(View.GONE);
							holder.download.setVisibility(View.GONE);
							holder.mPicture.setVisibility(View.GONE);
							holder.prog_circle.setVisibility(View.GONE);

							holder.filmstrip.bringToFront();
							holder.mVideoView.setScaleType(ScaleType.CENTER);
							holder.mVideoView.setAdjustViewBounds(true);
							final String vid_path = img_path;
							Picasso.with(this.getContext()).load(new File(thum_url)).into(holder.mVideoView, new Callback() {
								@Override
								public void onSuccess() {
									try {
										Picasso.with(getContext()).load(new File(vid_path)).placeholder(video.getDrawable())
												.error(video.getDrawable()).into(video);
									} catch (Exception ex1) {
										Bitmap thumb = ThumbnailUtils.createVideoThumbnail(vid_path,Thumbnails.MINI_KIND);
										if (thumb == null) {
											Picasso.with(getContext()).load(new File(thum_url))
													.error(getCustomDrawable("mnotify_user_placeholder_error.png"))
													.transform(blurTransformation)
													.into(video);
										} else {
											video.setImageBitmap(thumb);
										}
									}
								}

								@Override
								public void onError() {
									try {
										Picasso.with(getContext()).load(new File(vid_path)).placeholder(video.getDrawable())
												.error(video.getDrawable()).into(video);
									} catch (Exception ex1) {
										Bitmap thumb = ThumbnailUtils.createVideoThumbnail(vid_path,Thumbnails.MINI_KIND);
										if (thumb == null) {
											Picasso.with(getContext()).load(new File(thum_url))
													.error(getCustomDrawable("mnotify_user_placeholder_error.png"))
													.transform(blurTransformation)
													.into(video);
										} else {
											video.setImageBitmap(thumb);
										}
									}
								}
							});
							break;

						// Downloaded generic file: only the extension badge and file name are
						// shown.
						case FILE:
							holder.layout_file.setVisibility(View.VISIBLE);
							holder.mThumbnail.setVisibility(View.GONE);
							holder.filmstrip.setVisibility(View.GONE);
							holder.cancel.setVisibility(View.GONE);
							holder.download.setVisibility(View.GONE);
							holder.mPicture.setVisibility(View.GONE);
							holder.mVideoView.setVisibility(View.GONE);
							holder.prog_circle.setVisibility(View.GONE);

							String extension = f_name.substring(f_name.lastIndexOf(".") + 1, f_name.length()).toUpperCase();
							holder.file_ext.setText(extension);
							holder.file_name.setText(f_name);
							holder.file_name.setTypeface(Typeface.create("serif", Typeface.BOLD_ITALIC));
							break;

					}
				}

			} catch (Exception e) {
			}
		} else {
			// Any other msgtype: show the text as HTML with clickable links, or as plain text if
			// parsing throws.
			holder.msg.setVisibility(View.VISIBLE);
			holder.tmsg.setVisibility(View.GONE);
			try {
				holder.msg.setMovementMethod(LinkMovementMethod.getInstance());
				holder.msg.setText(Html.fromHtml(decryptedMsg));
			} catch (Exception ex) {
				holder.msg.setText(decryptedMsg);
			}

		}
		// Runs after all branches, so a msgtype missing from Props.supportedFormats replaces
		// whatever was drawn with a fixed notice.
		if (!Props.supportedFormats.contains(comment.msgtype)) {
			holder.msg.setVisibility(View.VISIBLE);
			holder.tmsg.setVisibility(View.GONE);
			try {
				holder.msg.setText(Html.fromHtml("Format is not recognized."));
			} catch (Exception ex) {
			}
		}
		holder.sid.setText(comment.sid);
		holder.time.setText(comment.time);
		// Linkify runs on every row after the text is set, turning web addresses, emails, phone
		// numbers and map addresses in the message into links.
		Linkify.addLinks(holder.msg, Linkify.ALL);
		holder.msg.setLinkTextColor(Color.parseColor("#0000CC"));
		try {
			holder.msg.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception ex) {
		}
		// msgtype 0 rows get a "You :" prefix, right alignment and a white bubble, or the
		// selection colour when selected; other rows are left-aligned with the selection colour or
		// one of two colours picked by comment.left.
		if (comment.msgtype.equalsIgnoreCase("0")) {
			holder.sid.setText("You :" + comment.sid);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				holder.wrapper
						.setBackground(mSelectedItemsIds.get(position) == true ? customView(
								Color.parseColor("#77f4f9"), Color.WHITE)
								: customView(Color.WHITE, Color.WHITE));
			} else {
				holder.wrapper
						.setBackgroundDrawable(mSelectedItemsIds.get(position) == true ? customView(
								Color.parseColor("#77f4f9"), Color.WHITE)
								: customView(Color.WHITE, Color.WHITE));
			}
			holder.wrapper.setGravity(Gravity.RIGHT);
			// Both values have a zero alpha byte, so the row background itself is fully
			// transparent either way.
			row.setBackgroundColor(mSelectedItemsIds.get(position) == true ? (Integer
					.valueOf(0x00FFFFFF)) : (Integer.valueOf(0x00000000)));
		} else {
			holder.wrapper.setGravity(Gravity.LEFT);
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					holder.wrapper
							.setBackground(customView(mSelectedItemsIds.get(
									position) == true ? Color
									.parseColor("#77f4f9")
									: comment.left ? Color
											.parseColor("#F9E777") : Color
											.parseColor("#86F977"), Color.WHITE));
				} else {
					holder.wrapper
							.setBackgroundDrawable(customView(
									mSelectedItemsIds.get(position) == true ? Color
											.parseColor("#77f4f9")
											: comment.left ? Color
													.parseColor("#F9E777")
													: Color.parseColor("#86F977"),
									Color.WHITE));
				}
			} catch (Exception ex) {
				log.info("Exception :" + Log.getStackTraceString(ex));
			}
		}

		return row;
	}

	/**
	 * BitmapFactory returns null when the bytes are not a decodable image.
	 */
	public Bitmap decodeToBitmap(byte[] decodedByte) {
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * Returns the adapter's own list, not a copy, so changes through it change what getCount and
	 * getItem see.
	 */
	public List<ChatMessage> getMessageList() {
		return messages;
	}

	/**
	 * Child views of one row, stored as the row's tag so getView, toggleDownload and
	 * DownloadFileTask reach them without lookups.
	 */
	private static class ViewHolder {
		LinearLayout wrapper;
		RelativeLayout caption, layout_file, prog_circle, layout_type, inner,
				title;
		ImageView mThumbnail, mPicture, mVideoView, filmstrip;
		TextView msg, sid, time, file_ext, file_name, captiontext;
		TableLayout tmsg;
		Button cancel, download;
	}

	/**
	 * Only true values are stored, because selectView deletes a key instead of storing false, so
	 * size() is the number of selected rows.
	 */
	private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

	/**
	 * An absent key reads as false, so toggling an unselected position selects it.
	 */
	public void toggleSelection(int position) {
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public void setSelection(int position) {
		selectView(position, true);
	}

	/**
	 * A fresh array clears every selection, then the list redraws without highlights.
	 */
	public void removeSelection() {
		mSelectedItemsIds = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	public void selectView(int position, boolean value) {
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
		notifyDataSetChanged();
	}

	public boolean isPositionChecked(int position) {
		return mSelectedItemsIds.get(position);
	}

	public int getSelectedCount() {
		return mSelectedItemsIds.size();
	}

	public SparseBooleanArray getSelectedIds() {
		return mSelectedItemsIds;
	}

	/**
	 * Returns the message at the smallest selected position, since SparseBooleanArray keeps keys
	 * in ascending order; needs one or more selected rows.
	 */
	public ChatMessage getSelectedItem() {
		return getItem(mSelectedItemsIds.keyAt(0));
	}

	/**
	 * With external storage mounted, the folder is <external storage>/<last package segment
	 * uppercased>/appdata/foldr_<type>, e.g. package org.example.chat and type Video give
	 * CHAT/appdata/foldr_Video; if that is still not a directory after mkdirs, the internal files
	 * directory is used. When storage is not mounted, dataDir is null at the isDirectory check,
	 * which throws, and the catch builds the same relative path under the internal files
	 * directory.
	 */
	public File getDataFolder(Context c, String folder_ext) {
		File dataDir = null;
		String pkg = c.getPackageName();
		String dName = pkg.substring(pkg.lastIndexOf(".") + 1, pkg.length())
				.toUpperCase();
		try {

			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				dataDir = new File(Environment.getExternalStorageDirectory(),
						dName + "/appdata/foldr_" + folder_ext);

				if (!dataDir.isDirectory()) {
					dataDir.mkdirs();
				}
			}
			if (!dataDir.isDirectory()) {
				dataDir = c.getFilesDir();
			}
		} catch (Exception ex) {

			if (dataDir == null) {
				dataDir = new File(c.getFilesDir(), dName + "/appdata/foldr_"
						+ folder_ext);

				if (!dataDir.isDirectory()) {
					dataDir.mkdirs();
				}
			}
		}

		return dataDir;
	}

	/**
	 * Returns true as soon as any network from getAllNetworkInfo is CONNECTED, and false when the
	 * service or the list is missing.
	 */
	public boolean isOnline(Context c) {

		ConnectivityManager cm = (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}

			}
		}
		return false;
	}

	/**
	 * Idle state: the download button replaces the cancel button.
	 */
	private void callCancelled(Button cancel, Button download) {
		cancel.setVisibility(View.GONE);
		download.setVisibility(View.VISIBLE);
	}

	/**
	 * Busy state: the cancel button replaces the download button.
	 */
	private void callDownloading(Button cancel, Button download) {
		cancel.setVisibility(View.VISIBLE);
		download.setVisibility(View.GONE);
	}

	/**
	 * Downloads one attachment by reference number into the folder for its type and reports
	 * progress as a 0 to 1 fraction. onPreExecute and the callbacks run on the main thread and use
	 * the row views from the ViewHolder of the view passed in; doInBackground only does I/O and
	 * returns a status string, where "true" means success and anything else is shown as an error.
	 */
	private class DownloadFileTask extends AsyncTask<String, Float, String> {
		String webpath = "", refno = "", filetype = "", filepath = "",
				filename = "";
		DatabaseHandler db = null;
		ProgressWheel progressBar, dummy;
		Button download = null, cancel = null;
		/**
		 * Only a written chunk sets "true", so a body with zero bytes ends with this default.
		 */
		String response = "Failed";
		View org, inner, pc;

		public DownloadFileTask(String rn, View v) {
			refno = rn;
			org = v;
			db = new DatabaseHandler(getContext());
		}

		/**
		 * Creates and registers the spinning wheel before the download starts; sizes are dp scaled
		 * by density, e.g. a 36 dp radius is 108 px at density 3.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			final float scale = getContext().getResources().getDisplayMetrics().density;
			ViewHolder holder = (ViewHolder) org.getTag();
			cancel = holder.cancel;
			download = holder.download;
			inner = holder.inner;
			pc = holder.prog_circle;
			progressBar = new ProgressWheel(DiscussArrayAdapter.this.getContext());
			progressBar.setLinearProgress(true);
			progressBar.setBarColor(Color.WHITE);
			progressBar.setCircleRadius((int) (36 * scale));
			progressBar.setBarWidth((int) (5 * scale));
			progressBar.setVisibility(View.VISIBLE);
			progressBar.spin();
			Props.progressQuants.put(refno, progressBar);
			pc.setVisibility(View.VISIBLE);
			pc.bringToFront();
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(200, 200);
			rp.addRule(RelativeLayout.CENTER_IN_PARENT);
			((RelativeLayout) pc).addView(progressBar, rp);
		}

		@Override
		protected String doInBackground(String... params) {
			InputStream input = null;
			FileOutputStream output = null;
			HttpURLConnection connection = null;
			// URL and type are read by reference number on the worker thread, and the file name is
			// derived the same way as in getView.
			webpath = db.getWebUrl(refno);
			filetype = db.getFiletype(refno);
			String file = webpath.replaceFirst(".*/([^/?]+).*", "$1");
			StringBuilder sb = new StringBuilder(file);
			if (sb.indexOf("~") != -1) {
				file = sb.substring(sb.indexOf("~") + 1, sb.length());
			}
			filename = file;
			try {
				URL url = new URL(webpath);

				byte data[] = new byte[1024];
				long total = 0, count;
				if (isCancelled()) {

					response = "Download Cancelled.";
					return response;
				}

				connection = (HttpURLConnection) url
						.openConnection();

				// Only statuses 200 and 202 are accepted; any other returns the server's reason
				// phrase as the error.
				int responseCode = connection.getResponseCode();
				if (responseCode != 202 && responseCode != 200) {
					response = connection.getResponseMessage();
					return response;
				}

				// The length is -1 when the server does not send it. That value always passes the
				// space check below, and no progress fraction is published for it.
				int dataSize = connection.getContentLength();
				long fileSize = (long) dataSize;
				File folder = getDataFolder(getContext(), filetype);
				long freeSpace = folder.getFreeSpace();
				// E.g. a 50 MB body with 20 MB free returns "Insufficient Storage.Free 30.00 MB
				// space."
				if (fileSize > freeSpace) {
					double insufficientsp = (fileSize - freeSpace) / (1024d * 1024d);
					response = "Insufficient Storage.Free "
							+ String.format("%.2f", Double.valueOf(insufficientsp)) + " MB space.";
					return response;
				}
				input = new BufferedInputStream(connection.getInputStream(), 10240);

				// The local name is the reference number, an underscore and the derived name, e.g.
				// 42_report.pdf.
				File dest = new File(folder, refno + "_" + filename);
				String folderPath = folder.getCanonicalPath();
				if (!folderPath.endsWith(File.separator)) {
					folderPath = folderPath + File.separator;
				}
				// Rejects any destination whose canonical path lies outside the folder; the
				// trailing separator keeps a sibling such as foldr_Video2 from passing as a prefix
				// of foldr_Video.
				if (!dest.getCanonicalPath().startsWith(folderPath)) {
					response = "Invalid file name";
					return response;
				}
				dest.createNewFile();
				filepath = dest.getAbsolutePath();
				output = new FileOutputStream(dest);
				Props.progressQuants.put(refno, progressBar);
				// Reads 1 KB chunks; a cancel between chunks stops with the cancel message and
				// keeps the partial file. With a known length, 512 KB of 2048 KB publishes 0.25.
				while ((count = input.read(data)) != -1) {
					if (isCancelled()) {

						response = "Download Cancelled.";
						break;
					}
					total += count;
					output.write(data, 0, (int) count);
					if (fileSize > 0)
						publishProgress((float) total / fileSize);
					response = "true";
				}
				output.close();
			} catch (Exception ex) {
				response = ex.getMessage();
				ex.printStackTrace();
			} finally {
				// Closes streams and disconnects on every path, including the early returns above.
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (Exception ex) {
				}
				if (connection != null)
					connection.disconnect();
			}
			return response;
		}

		/**
		 * Runs on the main thread for each published fraction; the bar turns green and the map
		 * entry is refreshed so redrawn rows attach the same wheel.
		 */
		@Override
		protected void onProgressUpdate(final Float... values) {
			super.onProgressUpdate();
			progressBar.setBarColor(Color.parseColor("#26ce61"));
			progressBar.setProgress(values[0]);
			Props.progressQuants.put(refno, progressBar);
		}

		/**
		 * AsyncTask calls this result-taking variant on cancel, and its default forwards to the
		 * no-argument one; both are overridden to do the same work.
		 */
		@Override
		protected void onCancelled(String s) {
			progressBar.setVisibility(View.GONE);
			doCancel();
		}

		@Override
		protected void onCancelled() {

			progressBar.setVisibility(View.GONE);
			doCancel();
		}

		/**
		 * Also called on normal completion, so every finished or cancelled task is taken out of
		 * Props.mDownloading here; the wheel entry is removed only when the task entry was
		 * present.
		 */
		protected void doCancel() {
			if (Props.mDownloading.containsKey(refno)) {
				Props.mDownloading.remove(refno);
				if (Props.progressQuants.containsKey(refno))
					Props.progressQuants.remove(refno);
			}
			cancel.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);

		}

		/**
		 * On success the stored local path makes the next getView find a non-empty path and show
		 * the media, then the list redraws; on any other status an alert shows the reason and the
		 * download button returns.
		 */
		@Override
		protected void onPostExecute(String s) {

			doCancel();
			if ("true".equals(s)) {
				db.updateLocalUrl(refno, filepath);
				if (Props.progressQuants.containsKey(refno))
					Props.progressQuants.remove(refno);
				notifyDataSetChanged();

			} else {
				AlertDialog.Builder alertbox = new AlertDialog.Builder(
						DiscussArrayAdapter.this.getContext());
				alertbox.setMessage(s + ".Try again Later.");
				alertbox.setPositiveButton("OK", null);

				alertbox.show();
				download.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Reads a resource id by reflection on the app's generated R class, e.g. type id and name
	 * mnotify_wrapper read the static field R$id.mnotify_wrapper of the running package. On any
	 * failure it logs, shows a toast naming the missing resource and returns -1.
	 */
	private int getResourceValue(String type, String type_name) {
		int p = -1;
		try {
			String path = getContext().getPackageName();

			Class<?> obj = Class.forName(path + ".R$" + type);
			Field field = obj.getDeclaredField(type_name);
			field.setAccessible(true);
			log.info("" + field.get(obj));
			p = (Integer) field.get(obj);
		} catch (Exception ex) {
			log.error("Error: " + ex);
			Toast.makeText(getContext(),"No Resource Found Named " + type_name + " in res/" + type + " Folder",Toast.LENGTH_LONG).show();
		}
		return p;
	}

	/**
	 * Decodes an image bundled as a Java resource beside this class on the class path, not under
	 * res; returns null when the resource is missing or cannot be read.
	 */
	private Drawable getCustomDrawable(String filename) {
		Drawable d;
		try {
			InputStream in = DiscussArrayAdapter.class.getResource(filename)
							.openStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				d = new BitmapDrawable(bitmap);
				return d;
			} finally {
				in.close();
			}
		} catch (Exception ex) {
			log.info("IMAGE ERRRORRRRRRR:::" + Log.getStackTraceString(ex));
		}
		return null;

	}

	/**
	 * White fill with a 1 px border for table cells; a new drawable per call, since one drawable
	 * draws with one set of bounds and each cell needs its own.
	 */
	private GradientDrawable getRowBorder() {
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(Color.WHITE);
		gd.setStroke(1, Color.parseColor("#99cc00"));
		return gd;

	}

	/**
	 * Grey 120 by 120 px oval used behind the file type badge.
	 */
	private GradientDrawable setRoundBg() {
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.OVAL);
		gd.setColor(Color.parseColor("#666666"));
		gd.setSize(120, 120);
		return gd;

	}

	/**
	 * Rounded rectangle with an 8 px radius on each corner, the eight values being x and y radii
	 * for the corners clockwise from top-left, with the given fill and a 1 px border.
	 */
	public GradientDrawable customView(int fill, int border) {
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		gd.setCornerRadii(new float[] { 8, 8, 8, 8, 8, 8, 8, 8 });
		gd.setColor(fill);
		gd.setStroke(1, border);
		return gd;
	}

}
