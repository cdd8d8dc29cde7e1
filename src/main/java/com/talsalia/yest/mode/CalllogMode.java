/*
 * Loads one page of call-log entries and enriches them in three stages. getData starts an
 * AsyncQueryHandler query. onQueryComplete passes the cursor to MAsyncTask, which folds rows with
 * the same raw number into one CallLogInfo carrying per-call details. QueryContactsData, on a
 * single-thread executor, then fills in contact names and home regions and hands the list to the
 * callback. The list lives in the public field mCallLogInfos, which is replaced on every page.
 */
package com.talsalia.yest.mode;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.text.TextUtils;

import com.talsalia.yest.bean.CallLogDetailsInfo;
import com.talsalia.yest.bean.CallLogInfo;
import com.talsalia.yest.imp.ILocalDataMode;
import com.talsalia.yest.tools.Utils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 通话记录通过异步查询同时结合线程池获取 即不影响点击事件同时又能获得通话记录的通讯归属地
 */
public class CalllogMode implements ILocalDataMode {
	private AsyncQueryHandler mAsyncQueryHandler;
	private Context mContext;
	private ExecutorService mExecutorService;
	private ICallBack mICallBack;
	private CallLocation mCallLocation;
	public ArrayList<CallLogInfo> mCallLogInfos;

	public CalllogMode(Context mContext) {
		this.mContext = mContext;
	}

	@Override
	public void getData(ICallBack mICallBack, int currentCount) {
		this.mICallBack = mICallBack;
		// A fresh executor is needed on every getData call because doInBackground shuts it down
		// after submitting the lookup task, and a shut-down executor rejects new tasks.
		mExecutorService = Executors.newSingleThreadExecutor();// 创建一个单任务的线程池
		mAsyncQueryHandler = new MyAsyncQueryHandler(mContext.getContentResolver()); // 创建对象
		// currentCount becomes the SQL offset and each page is capped at 50 rows, so passing 50
		// loads rows 51 to 100 of the newest-first log.
		startQueryCalllogInfos(currentCount);
		// AsyncQueryHandler reports completion on the Looper of the thread that created it. When
		// getData runs on that thread, this field is therefore set before the cursor is processed.
		mCallLocation = new CallLocation(mContext);
	}

	/**
	 * 通过异步查询数据库获取通话记录
	 */
	private void startQueryCalllogInfos(int currentCount) {
		// 查询通话记录的uri
		Uri uri = Calls.CONTENT_URI;
		// 要查询的字段
		String[] projection = { Calls.DATE, Calls.NUMBER, Calls.TYPE,
				Calls.CACHED_NAME, Calls._ID, Calls.DURATION };//
		// start query:
		mAsyncQueryHandler.startQuery(0, // 使用同一个AsyncQueryHandler的时候，token有流水的效果
				null, // cookie
				uri, // Uri
				projection, // String[] projection
				null, // String selection
				null, // String[] selectionArgs
				Calls.DATE + " DESC" + " limit " + 50 + " offset "
						+ currentCount);
	}

	/**
	 * 通过电话号码查询联系人姓名
	 * 
	 * @param number
	 *            通过电话号码查询获取联系人的名字
	 */
	public String getContactName(String number) {
		// Returns null only for empty input. Otherwise it returns "" when no contact matches or
		// both lookups fail.
		String name = null; //默认返回名字姓名为空
		if (!TextUtils.isEmpty(number)) {
			ContentResolver resolver = mContext.getContentResolver();
			Cursor cursor = null;
			String[] projection = { Phone._ID, Phone.DISPLAY_NAME };
			Uri uri = null;

			// The PhoneLookup filter URI is tried first. If that throws, the Phone filter URI is
			// tried with the same projection, so column 1 is DISPLAY_NAME either way.
			try {
				// 高版本电话簿使用
				uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(number));
				cursor = resolver.query(uri, projection, null, null, null);
			} catch (Exception ex) {
				ex.printStackTrace();
				try {
					// 低版本电话簿使用
					uri = Uri.withAppendedPath(Phone.CONTENT_FILTER_URI,
							Uri.encode(number));
					cursor = resolver.query(uri, projection, null, null, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			name = "";
			if (cursor != null) {
				if (cursor.getCount() > 0 && cursor.moveToFirst()) {
					// When several contacts share the number, only the first row's name is used.
					name = cursor.getString(1);
				}
			}
			if (cursor != null)
				cursor.close();
		}
		return name;
	}

	/**
	 * 通过查询到的游标填充集合
	 * 
	 * @param cursor
	 */
	private void querying(Cursor cursor) {
		// Each completed query gets its own task, since an AsyncTask instance can execute only
		// once.
		new MAsyncTask(mContext).execute(cursor);
	}

	/**
	 * 内部类 继承AsyncQueryHandler(异步查询数据库的类)
	 * 异步回调中的数据库查询完成的方法中实现仓库的填充
	 */
	private class MyAsyncQueryHandler extends AsyncQueryHandler {
		public MyAsyncQueryHandler(ContentResolver cr) {
			super(cr);
		}

		/**
		 * 异步查询数据库完成回调
		 */
		@Override
		protected void onQueryComplete(int token,
				Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			// 执行填充仓库 方法
			querying(cursor);
		}
	}

	/**
	 * 使用AsyncTask 异步查询
	 */
	class MAsyncTask extends AsyncTask<Cursor, Void, ArrayList<CallLogInfo>> {
		public static final int DOWNLOAD_END_MESSAGE = 0x11;
		private Context mContext = null;

		protected MAsyncTask(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected ArrayList<CallLogInfo> doInBackground(
				Cursor... params) {

			Cursor cursor = params[0];
			try {
				// Reset for every page, so rows are grouped only with other rows of the same page.
				mCallLogInfos = new ArrayList<>();
				while (cursor != null && cursor.moveToNext()) {
					CallLogInfo mCallLogInfo = new CallLogInfo();// 记录集合内部保存的对象
					String phone_2 = cursor.getString(cursor
							.getColumnIndex(Calls.NUMBER));
					if (TextUtils.isEmpty(phone_2)) {
						// Every row with no number gets this same placeholder, so all of them
						// merge into a single entry below.
						phone_2 = "未知号码";
					}

					// phone_1, the form produced by Utils.analysePhoneNumber, is what the later
					// name and region lookups use. phone_2 keeps the raw value that groups rows.
					String phone_1 = Utils.analysePhoneNumber(phone_2);

					mCallLogInfo.setPhone1(phone_1);
					mCallLogInfo.setPhone2(phone_2);
					String name = cursor
							.getString(cursor
									.getColumnIndex(Calls.CACHED_NAME));

					mCallLogInfo.setName(name);
					int type = cursor.getInt(cursor
							.getColumnIndex(Calls.TYPE));

					String date = cursor.getString(cursor
							.getColumnIndex(Calls.DATE));

					String duration = cursor.getString(cursor
							.getColumnIndex(Calls.DURATION));

					// Both a missing duration and the value -1 are stored as 0 seconds.
					if (TextUtils.isEmpty(duration)) {
						duration = "0";
					} else if (duration.equals("-1")) {
						duration = "0";
					}

					mCallLogInfo.setCallLogType(type);
					mCallLogInfo.setCalltime(date);
					mCallLogInfo.setDuration(duration);

					// Each row's details list starts with its own call. If the number is already
					// present, only this detail object is attached to the existing entry.
					ArrayList<CallLogDetailsInfo> callLogDetailsInfos = new ArrayList<CallLogDetailsInfo>();
					CallLogDetailsInfo callLogDetailsInfo = new CallLogDetailsInfo(
							date, type, duration);
					callLogDetailsInfos.add(callLogDetailsInfo);
					mCallLogInfo.setCallLogDetailsInfos(callLogDetailsInfos);

					boolean isHasCallog = false;
					// Linear scan over the entries built so far. For example, three calls from one
					// number yield a single entry whose call count is raised once per repeat and
					// whose details hold all three calls, newest first.
					for (int i = 0; i < mCallLogInfos.size(); i++) {
						String mLatestPhone = mCallLogInfos.get(i)
								.getPhone2();
						if (mLatestPhone.equals(phone_2)) {
							int time = mCallLogInfos.get(i).getCallCount() + 1;
							mCallLogInfos.get(i).setCallCount(time);
							isHasCallog = true;
							ArrayList<CallLogDetailsInfo> mCallLogDetailsInfos = mCallLogInfos
									.get(i).getCallLogDetailsInfos();
							mCallLogDetailsInfos.add(callLogDetailsInfo);
						}
					}
					// 避免重复的号码
					if (!isHasCallog) {
						mCallLogInfos.add(mCallLogInfo);
					}
				}
				// 在线程池中补充联系人姓名与归属地
				mExecutorService.execute(new QueryContactsData());
				mExecutorService.shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The cursor is closed whether or not grouping throws, so nothing reads it after
				// this task.
				if (cursor != null) {
					cursor.close();
				}
			}
			return mCallLogInfos;
		}
	}

	/**
	 * Runs on the executor thread, so the blocking contact and region lookups stay off the UI
	 * thread. onResult is also invoked on that background thread.
	 */
	class QueryContactsData implements Runnable {
		@Override
		public void run() {
			try {
				for (CallLogInfo callLogInfo : mCallLogInfos) {
					// The contact name looked up by number replaces the CACHED_NAME read from the
					// log. It becomes "" when no contact matches.
					callLogInfo.setName(getContactName(callLogInfo
							.getPhone1()));
					// 利用归属地查询实现获取通信的归属地
					callLogInfo.setPhoneArea(mCallLocation
							.getLocation(callLogInfo.getPhone1()));
				}
				// 通过接口回调传值
				mICallBack.onResult(mCallLogInfos);
			} catch (Exception e) {
				// Any failure skips onResult entirely, so the caller receives nothing for this
				// page.
				e.printStackTrace();
			}

		}
	}
}
