/*
 * Builds a three-column grid whose first four items open local screens and whose later items come
 * from PresenterMore through setListData. onCreate fills the four local items and creates the
 * adapter before onCreateView runs, so the grid always gets a non-null adapter. Items appended
 * later go into the same list the adapter holds, so notifyDataSetChanged is enough to show them.
 */
package com.talsalia.yest.UI.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talsalia.yest.R;
import com.talsalia.yest.UI.activity.SettingActivity;
import com.talsalia.yest.UI.activity.balance.BalanceActivity;
import com.talsalia.yest.UI.activity.dial.HuJiaoActivity;
import com.talsalia.yest.UI.activity.recharge.RechargeAcitivity;
import com.talsalia.yest.adapter.MoreAdapter;
import com.talsalia.yest.base.BaseFragment;
import com.talsalia.yest.bean.MoreIcon;
import com.talsalia.yest.imp.IView;
import com.talsalia.yest.presenter.PresenterMore;

import java.util.ArrayList;

/**
 * "更多"页: 本地功能入口(余额、充值、话单、设置), 后面是服务器下发的项目
 */
public class MoreFragment extends BaseFragment implements IView, AdapterView.OnItemClickListener {
    /**
     * Indexed by grid position: positions 0 to 3 match the four items added in initView, in the
     * same order, so both must change together.
     */
    private static final Class<?>[] LOCAL_SCREENS = {BalanceActivity.class, RechargeAcitivity.class,
            HuJiaoActivity.class, SettingActivity.class};
    private final ArrayList<MoreIcon> mMoreIcons = new ArrayList<>();
    private MoreAdapter mMoreAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView gridView = new GridView(getActivity());
        gridView.setNumColumns(3);
        gridView.setAdapter(mMoreAdapter);
        gridView.setOnItemClickListener(this);
        return gridView;
    }

    @Override
    public void initView() {
        mMoreIcons.add(new MoreIcon("余额查询", R.drawable.icon_more_balance));
        mMoreIcons.add(new MoreIcon("充值", R.drawable.icon_more_recharge));
        mMoreIcons.add(new MoreIcon("我的话单", R.drawable.icon_more_records));
        mMoreIcons.add(new MoreIcon("设置", R.drawable.icon_more_setting));
        mMoreAdapter = new MoreAdapter(getActivity(), mMoreIcons);
    }

    @Override
    public void initData() {
        // Hands this fragment over as the IView; of its callbacks only setListData acts.
        new PresenterMore(this, getActivity()).requestEvent();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 4 and up belong to the server items and open nothing here.
        if (position < LOCAL_SCREENS.length) {
            startActivity(new Intent(getActivity(), LOCAL_SCREENS[position]));
        }
    }

    @Override
    public void setListData(String msg, ArrayList list) {
        if (list != null) {
            // The raw list is added as it is, and its elements are then treated as MoreIcon
            // entries.
            mMoreIcons.addAll(list);
            mMoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setData(String data) {
    }

    @Override
    public void setListData2(String msg, ArrayList<?> list, ArrayList<?> list2) {
    }
}
