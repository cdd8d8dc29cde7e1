/*
 * Fills a call-record list in which each HuJiaobean becomes a row. The row shows the dialed
 * number, the start time reformatted, the billed duration as a clock string and the fee as a
 * decimal. Every method reads the list reference given to the constructor, and onDateChange swaps
 * it and redraws. Row widgets are found once per inflated view, kept in a ViewHoldere stored as
 * the view's tag, and reused when Android hands the view back for another position.
 */
package com.talsalia.yest.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.bean.HuJiaobean;
import com.talsalia.yest.tools.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HuJiAdapter extends BaseAdapter {
	private List<HuJiaobean> msglist;
	//用于将一个xml文件表示的View实例化
	private LayoutInflater mInflater;

	//构造函数
        public HuJiAdapter(Context context, List<HuJiaobean> msglist) {
                //建立View构造器
                this.msglist = msglist;
                mInflater = LayoutInflater.from(context);

        }
        //自定义一个刷新界面的函数
        public void onDateChange(List<HuJiaobean> data){
                // Stores the reference without copying, so later edits to data show on the next
                // redraw.
                this.msglist = data;
                this.notifyDataSetChanged();
        }
       
        //必须要重写的四个方法
        public int getCount() {
                return msglist.size();
        }
        public Object getItem(int position) {
                return msglist.get(position);
        }
        public long getItemId(int position) {
                return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
                ViewHoldere holder;
                // A new view gets a holder created and attached. A recycled view returns the
                // holder made when it was first inflated, so findViewById runs once per view.
                if (convertView == null){
                	holder = new ViewHoldere();
                        //新建一个Holder类，这个类是自定义的
                   	convertView = mInflater.inflate(R.layout.list_adpter_hujiao, null);
                   	holder.num = (TextView)convertView.findViewById(R.id.num);
              
                   	holder.time = (TextView)convertView.findViewById(R.id.time);
                   	holder.timtout = (TextView)convertView.findViewById(R.id.timtout);
                   	holder.mony =  (TextView)convertView.findViewById(R.id.mony);
                   	convertView.setTag(holder);//视图对象，View Class的方法, 来绑定Object对象
                   
                }else {
                	holder = (ViewHoldere)convertView.getTag();
                }
               
               
                HuJiaobean huJiaobean = msglist.get(position);
                
                String phone = huJiaobean.raw_to_number;
                String starttime  = huJiaobean.start_time;//开始时间
                String end_time = huJiaobean.end_time;//结束时间
                String billing_time = huJiaobean.billing_time;//计费时长
                
                // A leading "669" is removed from the number.
                if (phone.startsWith("669")) {
                	String replace = phone.substring(3);
                	 holder.num.setText(replace);
				}else {
					 holder.num.setText(phone);
				}
                
                
                //开始时间
                String start = null;
            	// Parses "yyyy-MM-dd HH:mm:ss" and rewrites it as month-day, a line break, then
            	// the time. If parsing fails, start stays null and the time field is given null
            	// text.
            	try {  
    				SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    				Date start_time1 = sdf2.parse(starttime);
    				
    				SimpleDateFormat sdf3 = new SimpleDateFormat("MM-dd\n HH:mm:ss");
    				start  = sdf3.format(new Date(start_time1.getTime()));
    			} catch (Exception e) {  
    				e.printStackTrace();
    			}
                
            	holder.time.setText(start);
            	//总时长
            	if (!TextUtils.isEmpty(billing_time)) {
            		// Duration is whole seconds; a non-numeric value throws here, while a null or
            		// empty one shows zero.
            		int i = Integer.parseInt(billing_time);
                	String secToTime = util.secToTime(i);
                	holder.timtout.setText(secToTime);
				}else {
					holder.timtout.setText("00:00:00");
				}
            	
            	//被计费用户需要支付话费
            	String field_fee = huJiaobean.field_fee;//需要支付话费
            	// field_fee must be a decimal integer string. An empty or non-numeric value,
            	// including the bean's default empty string, makes parseInt throw before the row
            	// is returned.
            	int int1 = Integer.parseInt(field_fee);
            	// int1 / 100000 is integer division, so the lower five digits are dropped before
            	// dividing by 10.0. For example, 1234567 becomes 12, then 1.2, and is shown as
            	// "1.20".
            	double sum =  int1 / 100000/10.0;
            	DecimalFormat df = new DecimalFormat("######0.00");
            	String format = df.format(sum);
            	holder.mony.setText(format + "");
        		// Only a fee of exactly "0" replaces the formatted "0.00" with "0". Fees that
        		// truncate to zero, such as "99999", still show "0.00".
        		if (field_fee.equals("0")) {
					holder.mony.setText("0");
				}
                return convertView;
        }
       
        public class ViewHoldere {
                public TextView num;
               
                public TextView time;
                public TextView timtout;
                public TextView mony;
        }

}
