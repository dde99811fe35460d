/*
 * Edits a video entry and uploads its data and an optional video over a raw socket, resuming a
 * partial upload where the server says it stopped. updateMessage checks the form and asks before
 * using a network that SetManager refuses, then hands off to uploadFile. uploadFile runs on a
 * worker thread: it sends one header line, reads the server's reply with the resume position, then
 * streams the file from that offset. The worker reaches the UI only through handler messages 101
 * to 104. UploadLogService stores which server id a local file is bound to, so a retry can
 * continue.
 */
package com.quaviza.android.doubang;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.quaviza.android.doubang.http.HttpUtils;
import com.quaviza.android.doubang.manager.SetManager;
import com.quaviza.android.doubang.model.Action;
import com.quaviza.android.doubang.test.StreamTool;
import com.quaviza.android.doubang.test.UploadLogService;
import com.quaviza.android.doubang.utils.ThreeDESUtil;
import com.quaviza.android.doubang.widget.CSOKCancelDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.util.Map;

/**
 * 视频资料修改
 */
public class UpdateVideoActivity extends UpdateImageBaseActivity {
	// 处理上传线程发来的进度和结果
	private Handler handler = new Handler() {
		// Runs on the thread that created the activity. The codes are: 101 byte progress, 100
		// error with a retry button, 102 server refusal with its text in obj, 103 success without
		// a file, and 104 a file upload is starting.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 101) {
				int size = msg.getData().getInt("size");
				uploadbar.setProgress(size);
				float fraction = (float) uploadbar.getProgress()
						/ uploadbar.getMax();
				// The bar counts bytes. Example: max 2000000 and progress 500000 give fraction 0.25
				// and "已上传：25%".
				int progress = (int) (fraction * 100);
				Log.e("uploadbar", fraction + "");
				downText.setText("已上传：" + progress + "%");
				// Reaching max is the only success signal for a file upload. Max is the file
				// length, and progress is the absolute byte count, which includes bytes sent in an
				// earlier attempt.
				if (uploadbar.getProgress() == uploadbar.getMax()) {
					progress_layout.setVisibility(View.GONE);
					// 发出视频已添加的事件
					Action action = new Action();
					action.setAction("add_video_action");
					EventBus.getDefault().post(action);
					Toast.makeText(UpdateVideoActivity.this, "上传成功",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else if (msg.what == 100) {
				// 上传出错，显示继续上传按钮
				downText.setText("已暂停，请点击继续上传");
				// The retry image's listener, set in updateMessage, calls update again without
				// clearing the upload log, so the next attempt reuses the saved binding.
				catch_img.setVisibility(View.VISIBLE);
				mTv_top_right_button.setClickable(true);
			} else if (msg.what == 102) {
				// 上传失败
				mTv_top_right_button.setClickable(true);
				progress_layout.setVisibility(View.GONE);
				Toast.makeText(UpdateVideoActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 103) {
				// 上传成功
				finish();
				Action action = new Action();
				action.setAction("add_video_action");
				EventBus.getDefault().post(action);
				Toast.makeText(UpdateVideoActivity.this, "上传成功",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 104) {
				progress_layout.setVisibility(View.VISIBLE);
			}
		};
	};

	/**
	 * Created anew on each updateMessage call, and used by the worker thread to look up, save and
	 * delete file-to-id bindings.
	 */
	private UploadLogService logService;

	// 用于标识当前的上传是否继续
	private boolean start = true;
	/**
	 * Holds the fifth field of the server's reply line.
	 */
	private String pointShow;

	@Override
	public void updateMessage(final String title,
			final String textIntroduction, final String classifyId,
			final String classifyName, final Map<String, String> fileMap,
			final String ids) {
		logService = new UploadLogService(this);
		catch_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				catch_img.setVisibility(View.GONE);
				update(title, textIntroduction, classifyId, classifyName,
						fileMap, ids);
			}
		});
		// Each submission from the form clears every saved binding first, so only a retry through
		// catch_img resumes; a fresh submit starts a new binding.
		logService.deleteAll();
		if (title.equals("")) {
			Toast.makeText(this, "请输入标题...", Toast.LENGTH_SHORT).show();

		} else if (textIntroduction.equals("")) {
			Toast.makeText(this, "请输入内容...", Toast.LENGTH_SHORT).show();
		} else if (classifyName.equals("") || classifyName.length() == 1) {
			Toast.makeText(this, "请选择类型...", Toast.LENGTH_SHORT).show();
		} else if (fileMap.size() < 1 && !ids.equals("")) {
			Toast.makeText(this, "请选择文件...", Toast.LENGTH_SHORT).show();
		} else {
			// When SetManager refuses the current network, nothing is sent until the dialog's OK
			// button is pressed.
			if (SetManager.isCanUpOrDown(UpdateVideoActivity.this)) {
				update(title, textIntroduction, classifyId, classifyName,
						fileMap, ids);
			} else {
				final CSOKCancelDialog okCancelDialog = CSOKCancelDialog
						.createBuilder(UpdateVideoActivity.this).setMsg(
								"非wifi环境是否继续上传");
				okCancelDialog.setOKOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						update(title, textIntroduction, classifyId,
								classifyName, fileMap, ids);
						okCancelDialog.dismiss();
					}
				});
				okCancelDialog.show();
			}
		}
	}

	/**
	 * Shared entry for the three start paths: a direct submit, the dialog's OK and the retry
	 * image.
	 */
	public void update(String title, String textIntroduction,
			String classifyId, String classifyName,
			Map<String, String> fileMap, String ids) {
		uploadFile(title, textIntroduction, classifyId, classifyName, fileMap,
				ids);
	}

	/**
	 * These overrides set up the shared edit screen for video: its title, TYPE.ALL, at most one
	 * media item and the VIDEO update type.
	 */
	@Override
	public String setTitle() {
		return "视频资料修改";
	}

	@Override
	public TYPE getType() {
		return TYPE.ALL;
	}

	@Override
	public int maxPic() {
		return 1;
	}

	@Override
	public UPDATE_TYPE updateType() {
		return UPDATE_TYPE.VIDEO;
	}

	/**
	 * 
	 * 实现上传文件操作
	 * 
	 * 
	 */
	private void uploadFile(final String title, final String textIntroduction,
			final String classifyId, final String classifyName,
			final Map<String, String> fileMap, final String ids) {
		// Stays unclickable until the handler gets 100 or 102; on success the activity finishes
		// instead.
		mTv_top_right_button.setClickable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				File uploadFile = null;
				long filelength = 0;
				Socket socket = null;
				RandomAccessFile fileInStream = null;
				try {
					String filename = "";
					boolean existVideo = false;
					// With no selected media, no file is sent. The header goes out with length 0,
					// an empty filename and existVideo false, and the reply's status alone decides
					// the outcome.
					if (selectMedia.size() == 0) {

					} else {
						Message message = new Message();
						message.what = 104;
						handler.sendMessage(message);
						existVideo = true;
						uploadFile = new File(selectMedia.get(0).getPath());
					}
					String sourceid = null;
					if (uploadFile != null) {
						filename = uploadFile.getName();
						filelength = uploadFile.length();
						// A non-null sourceid means this file was bound earlier, which lets the
						// server resume it.
						sourceid = logService.getBindId(uploadFile);
					}

					// One line of key=value fields joined by ';' and ended by CRLF; a line break in
					// the text goes as the marker that the add screen sends for it. The file bytes
					// follow directly on the same stream.
					String head = "Content-Length="
							+ filelength
							+ ";"
							+ "filename="
							+ filename
							+ ";"
							+ "sourceid="
							+ (sourceid == null ? "" : sourceid)
							+ ";"
							+ "userId="
							+ QuaviZaApplication.getUserInfo().getId()
							+ ";"
							+ "classifyId="
							+ classifyId
							+ ";"
							+ "classifyName="
							+ classifyName
							+ ";"
							+ "title="
							+ title
							+ ";"
							+ "textIntroduction="
							+ textIntroduction.replaceAll("\n", "mododata-android-ios-to-java-interface")
							+ ";"
							+ "videoName="
							+ "asd"
							+ ";"
							+ "opt=update"
							+ ";"
							+ "existVideo="
							+ existVideo
							+ ";"
							+ "id="
							+ getIntent().getStringExtra("id")
							+ ";"
							+ "a="
							+ ThreeDESUtil.getKeyValue() + "\r\n";
					// The connection and all I/O below run on this worker thread. Any exception,
					// including a short or malformed reply, lands in the catch and shows the
					// paused state.
					socket = HttpUtils.uploadSocket("203.0.113.10", 7878);
					OutputStream outStream = socket.getOutputStream();
					outStream.write(head.getBytes());
					PushbackInputStream inStream = new PushbackInputStream(
							socket.getInputStream());
					// The reply is one line of ';'-separated key=value fields read in a fixed
					// order: id, resume position, status code, message, then a fifth value. A
					// reply with fewer than five fields throws here.
					String response = StreamTool.readLine(inStream);
					String[] items = response.split(";");
					String responseid = items[0].substring(items[0]
							.indexOf("=") + 1);
					String position = items[1].substring(items[1].indexOf("=") + 1);
					String statusCode = items[2].substring(items[2]
							.indexOf("=") + 1);
					String message = items[3].substring(items[3].indexOf("=") + 1);
					pointShow = items[4]
							.substring(items[4].indexOf("=") + 1);

					
					if (uploadFile != null) {
				
						uploadbar.setMax((int) uploadFile.length());
						// Only a first attempt saves the binding; a resumed one already has it.
						if (sourceid == null) {
							logService.save(responseid, uploadFile);
						}
						// 把文件的指针跳到指点的位置

						fileInStream = new RandomAccessFile(
								uploadFile, "r");
						// Skips the bytes the server reports as received. Example: a 3000-byte
						// file with position 1024 sends bytes 1024 to 2999, and the first progress
						// message reports 2048.
						fileInStream.seek(Integer.valueOf(position));
						byte[] buffer = new byte[1024];
						int len = -1;
						int length = Integer.valueOf(position);
						while (start
								&& (len = fileInStream.read(buffer)) != -1) {
							outStream.write(buffer, 0, len);
							length += len;
							Message message1 = new Message();
							message1.what = 101;
							message1.getData().putInt("size", length);
							handler.sendMessage(message1);
						}
						fileInStream.close();
						outStream.close();
						inStream.close();
						socket.close();
						// 文件全部上传完成后删除上传记录
						if (length == uploadFile.length())
							logService.delete(uploadFile);
					} else {

						// Without a file, the server's status code is the whole result; any code
						// other than 200 shows the server's message.
						if (statusCode.equals("200")) {
							Message message1 = new Message();
							message1.what = 103;
							handler.sendMessage(message1);
						} else {
							Message message1 = new Message();
							message1.what = 102;
							message1.obj = message;
							handler.sendMessage(message1);
						}
						outStream.close();
						inStream.close();
						socket.close();

					}
				} catch (Exception e) {
					// String.valueOf turns a null message into the text "null" before logging.
					Log.e("Exception", String.valueOf(e.getMessage()));
					Message message = new Message();
					message.what = 100;
					handler.sendMessage(message);
					e.printStackTrace();
				} finally {
					// The finally blocks close the file and socket on every path, so an exception
					// mid-stream still releases them. Closing an already closed RandomAccessFile
					// or Socket has no effect.
					try {
						if (fileInStream != null)
							fileInStream.close();
					} catch (Exception ignored) {
					}
					try {
						if (socket != null)
							socket.close();
					} catch (Exception ignored) {
					}
				}
			}
		}).start();
	}

	/**
	 * The base setup runs first, then the length limit of 5000 is applied.
	 */
	@Override
	public void init() {
		super.init();
		setMaxLength(5000);
	}
}
