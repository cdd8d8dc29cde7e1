/*
 * Shows the account balance screen. onCreate starts a PresenterQueryBalance request with this
 * activity as its view, shows a progress dialog, and then binds the views. The reply arrives
 * through setListData, which fills the phone number and the balance fields, and shows r1 and r2
 * only when a third list entry is non-empty. setData and setListData2 are left empty, so only the
 * list callback updates this screen. setListData reads fields assigned in initView, so it relies
 * on being called after onCreate has finished.
 */
package com.talsalia.yest.UI.activity.balance;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talsalia.yest.R;
import com.talsalia.yest.base.BaseActivity;
import com.talsalia.yest.imp.IView;
import com.talsalia.yest.presenter.PresenterQueryBalance;
import com.talsalia.yest.tools.Common;
import com.talsalia.yest.tools.SPUtils;

import java.util.ArrayList;
import java.util.Map;

public class BalanceActivity extends BaseActivity implements View.OnClickListener, IView {
    private ImageView mIvTitleLeft;
    private TextView mTvUserNumber, mTvUserBalance, mTvUserBalanceValidity,mTvUsermin;
    private TextView mTvUsershijian;
    Map<Integer, String> map;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        initPresenter();
        initView();
    }

    private void initPresenter() {
        PresenterQueryBalance presenterQueryBalance = new PresenterQueryBalance(this,this);
        presenterQueryBalance.requestEvent();
        Common.showDialog(this, getString(R.string.get_user_data));
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("余额查询");
        mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(this);
        mTvUserNumber = (TextView) findViewById(R.id.tv_user_number);
        mTvUserBalance = (TextView) findViewById(R.id.tv_user_balance);
        mTvUserBalanceValidity = (TextView) findViewById(R.id.tv_user_balance_validity);
        mTvUsermin= (TextView) findViewById(R.id.tv_user_mingc);
        mTvUsershijian= (TextView) findViewById(R.id.tv_user_shijian);
        r1= (RelativeLayout) findViewById(R.id.r1);
        r2= (RelativeLayout) findViewById(R.id.r2);
    }
    RelativeLayout r1,r2;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void setData(String data) {

    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {

    }

    @Override
    public void setListData(String msg, ArrayList list) {
        // The dialog is hidden before anything below can throw, so it closes for every reply,
        // including a malformed one.
        Common.hideDialog();
        // The number shown comes from the "user_phone" preference, with an empty default, and not
        // from the reply list.
        String phone = (String) SPUtils.get(BalanceActivity.this, "user_phone", "");
        mTvUserNumber.setText(phone);
        try {
            // The list is read by position: index 0 goes to mTvUserBalance, 1 to
            // mTvUserBalanceValidity, 2 is a numeric code string, and 3 goes to mTvUsershijian.
            if (list != null) {
                mTvUserBalanceValidity.setText((String) list.get(1));
                mTvUserBalance.setText((String) list.get(0));
                String taocan=(String) list.get(2);
                // An empty code skips parsing and leaves r1 and r2 at their layout visibility.
                if(!"".equals(taocan)){
                    r1.setVisibility(View.VISIBLE);
                    r2.setVisibility(View.VISIBLE);
                    // Codes 18, 19 and 20 choose the monthly, quarterly and yearly labels, and any
                    // other number, for example 7, gets the generic package-card label. A
                    // non-numeric code throws NumberFormatException after r1 and r2 were made
                    // visible, so their text views keep their old contents.
                    int taocan1=Integer.parseInt(taocan);
                    if(taocan1==18){
                        mTvUsermin.setText("包月");
                    }else if(taocan1==19){
                        mTvUsermin.setText("包季");
                    }else if(taocan1==20){
                        mTvUsermin.setText("包年");
                    }else{
                        mTvUsermin.setText("套餐卡");
                    }
                    mTvUsershijian.setText((String) list.get(3));
                }
            }
        } catch (Exception e) {
            // Any failure, such as a short list, a non-String entry or a bad number, is only
            // printed; fields set before the failure keep their new values.
            e.printStackTrace();
        }
    }
}
