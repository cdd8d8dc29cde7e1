/*
 * Lists the individual call records of one log entry, showing call type text, time and duration on
 * each row. Rows are grouped by day: a date header and divider appear on the first row and on any
 * row whose day differs from the row above. The records must therefore already be ordered by date
 * for each day to get a single header.
 */
package com.talsalia.yest.adapter;

import android.content.Context;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.bean.CallLogDetailsInfo;
import com.talsalia.yest.tools.Common;

import java.util.ArrayList;

public class CallLogListAdapter extends BaseAdapter {
	private ArrayList<CallLogDetailsInfo> callLogDetailsInfos;
	private Context mContext;

	public CallLogListAdapter(Context context,
			ArrayList<CallLogDetailsInfo> callLogDetailsInfos) {
		mContext = context;
		this.callLogDetailsInfos = callLogDetailsInfos;
	}

	@Override
	public int getCount() {
		// A null list yields no rows rather than failing.
		return callLogDetailsInfos == null ? 0 : callLogDetailsInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return callLogDetailsInfos == null ? null : callLogDetailsInfos
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_list_calllog_list, null);
		}
		TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
		View line = ViewHolder.get(convertView, R.id.line);
		TextView tv_call_date = ViewHolder.get(convertView, R.id.tv_call_date);
		TextView tv_call_type = ViewHolder.get(convertView, R.id.tv_call_type);
		TextView tv_call_duration_time = ViewHolder.get(convertView,
				R.id.tv_call_duration_time);
		CallLogDetailsInfo cdInfo = (CallLogDetailsInfo) getItem(position);
		String callType = "";

		// Any type other than incoming or outgoing is shown as missed.
		switch (cdInfo.getCallType()) {
		case CallLog.Calls.INCOMING_TYPE:
			callType = "呼入电话";
			break;
		case CallLog.Calls.OUTGOING_TYPE:
			callType = "呼出电话";
			break;
		default:
			callType = "未接电话";
			break;
		}

		// Common.formatDate returns text joined by "=". The part before it is the day used for
		// grouping, and the part after it is shown in tv_call_date.
		String callDate = Common.formatDate(Long.parseLong(cdInfo
				.getCallDate()));
		String callTimeDate = callDate.split("=")[1];
		String callLogDate = callDate.split("=")[0];

		tv_call_date.setText(callTimeDate);
		tv_call_type.setText(callType);

		String callTime = Common.getTime(Long.parseLong(cdInfo.getCalltime()));
		tv_call_duration_time.setText(callTime);

		// Example: records on days A, A, B show the header on rows 0 and 2 only. Position 0 always
		// gets one, since it has no row above.
		if (position == 0
				|| !Common
						.formatDate(
								Long.parseLong((((CallLogDetailsInfo) getItem(position - 1))
										.getCallDate()))).split("=")[0]
						.equals(callLogDate)) {
			tv_date.setVisibility(View.VISIBLE);
			tv_date.setText(callLogDate);
			line.setVisibility(View.VISIBLE);
		} else {
			tv_date.setVisibility(View.GONE);
			line.setVisibility(View.GONE);
		}
		return convertView;
	}

}
