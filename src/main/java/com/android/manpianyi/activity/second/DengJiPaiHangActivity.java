/*
 * Shows a grid of ranked goods loaded a page of 12 at a time, and opens a goods page when an item
 * is tapped. initialView builds the views and an adapter that holds the same goodsList this
 * activity fills. initialData and the pull-down refresh clear that list and request page 1, and
 * the last-item listener requests later pages. Every reply arrives on mHandlerForGoods, which
 * appends to goodsList and updates the total page count. A static timestamp shared with onResume
 * keeps reloads at least Constants.FRESH_INTERVAL apart.
 */
package com.android.manpianyi.activity.second;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.MyDialog1;
import com.android.manpianyi.adapter.DengjiGridAdapter;
import com.android.manpianyi.adapter.JingXuanGridAdapter;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.cnzz.mobile.android.sdk.MobileProbe;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 等级排行榜
 */
@SuppressLint("HandlerLeak")
public class DengJiPaiHangActivity extends BaseActivity implements View.OnClickListener {

  private static final String TAG = "DengJiPaiHangActivity";
  private DengjiGridAdapter adapter;
  private TextView titleTv;
  private Button displayBtn;
  private Button backBtn;
  private LinearLayout jingXuanGvLl;
  private JingXuanGridAdapter jingXuanGridAdapter;
  private PullToRefreshGridView jingXuanGv;
  private LinearLayout loading;
  private RelativeLayout noNetRl;
  private ImageFetcher imageFetcher;
  /**
   * Time of the previous back press, compared in onBackPressed for the double-press exit.
   */
  private long backTime;
  private String sys;
  private boolean isGridShow = true;
  /**
   * Page number of the next request, starting at 1. A full reload resets it to 1 and the last-item
   * listener advances it.
   */
  private int offset = 1;
  private ArrayList<Goods> goodsList = new ArrayList<Goods>();
  /**
   * Page count taken from arg1 of the last successful reply. It starts at 1, so no second page is
   * requested until a reply reports more.
   */
  private int mTotalPage = 1;
  /**
   * Static, so every instance of this activity shares it and it survives recreation; onResume
   * compares against it to decide whether to reload.
   */
  private static long mLastRequestTime = 0;
    
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_dengji);
    ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
    cacheParams.setMemCacheSizePercent(0.25f); // 设置缓存大小为手机内存的1/4
    // The fetcher must exist before initialView runs, because initialView hands it to the grid
    // adapter.
    imageFetcher = new ImageFetcher(this, 0);
    imageFetcher.addImageCache(null, cacheParams);
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    // initialView must come first, because initialData calls notifyDataSetChanged on the adapter
    // that initialView creates.
    initialView();
    initialData();
  }

  @Override
  protected void onResume() {

      long currentTime = System.currentTimeMillis();
      long diff = currentTime - mLastRequestTime;
      // Right after onCreate the timestamp was just set, so the first resume skips this reload
      // unless FRESH_INTERVAL is shorter than the gap between the two calls.
      if (diff > Constants.FRESH_INTERVAL) {
          Log.i(TAG, "tab switch fresh data");
          initialData();
      }
      MobileProbe.onResume(this, null);
      MobclickAgent.onResume(this);
    super.onResume();
  }

  @Override
  public void onPause() {
    super.onPause();
    if (imageFetcher != null) {
      // Flushing on pause writes pending cache entries while the activity may still be killed;
      // onDestroy later closes the cache.
      imageFetcher.flushCache();
    }
    MobileProbe.onPause(this, null);
    MobclickAgent.onPause(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (imageFetcher != null) {
      imageFetcher.closeCache();
    }
  }

  /**
   * 初始化数据
   */
  private void initialData() {
      mLastRequestTime = System.currentTimeMillis();       
      // 重新加载从第一页开始，先清空已有商品
      offset = 1;
      goodsList.clear();
      adapter.notifyDataSetChanged();
      // Asks for page 1 with 12 items per page; the reply is handled by mHandlerForGoods, which
      // appends to the now empty list.
      DataUtils.getDenJiGoodsList(null,offset, 12,mHandlerForGoods);
  }
  /**
   * 初始化view
   */
  public void initialView() {

    titleTv = (TextView) findViewById(R.id.tv_header_title);
    titleTv.setText(getResources().getString(R.string.title_denjipaihang));

    loading = (LinearLayout) findViewById(R.id.ll_loading);
    loading.setVisibility(View.VISIBLE);

    noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
    Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
    retryBtn.setOnClickListener(this);

    jingXuanGvLl = (LinearLayout) findViewById(R.id.gv_dengji);
    jingXuanGv = (PullToRefreshGridView) findViewById(R.id.gv_dengji_grid);
    // Only pulling from the top triggers a refresh, so onPullUpToRefresh stays empty and later
    // pages come from the last-item listener.
    jingXuanGv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    jingXuanGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

      @Override
      public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

        // Repeats initialData inline, so a pull-down always restarts from page 1 with an empty
        // grid.
        offset = 1;
        goodsList.clear();
        adapter.notifyDataSetChanged();
        mLastRequestTime = System.currentTimeMillis();
        DataUtils.getDenJiGoodsList(null, offset, 12, mHandlerForGoods);
      }

      @Override
      public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
      }
    });
    jingXuanGv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

      @Override
      public void onLastItemVisible() {
        offset += 1;
        // Example: with mTotalPage 3 and offset 3, offset becomes 4 and only a log is written.
        // offset is not rolled back, so later calls keep counting up without requesting until a
        // reload resets it to 1.
        if (offset > mTotalPage) {
          Log.i(TAG, "have reache last page");
        } else {
           mLastRequestTime = System.currentTimeMillis();
          DataUtils.getDenJiGoodsList(null, offset, 12, mHandlerForGoods);
        }

      }
    });
    jingXuanGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(DengJiPaiHangActivity.this, BuyActivity.class);
        intent.putExtra("title", titleTv.getText().toString());
        // position indexes goodsList directly, so the grid and the list must stay in the same
        // order with no header offset.
        intent.putExtra(Constants.PRICE_HINT_TAG,  goodsList.get(position).getIspg());
        // The uid value from shared preferences is appended straight onto the goods mobile URL.
        intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl()
            + SharedPreferencesUtils.getSharedPreferences("uid", DengJiPaiHangActivity.this));
        startActivity(intent);
      }

    });
    // app is not declared here, so it comes from BaseActivity; the adapter is given the goodsList
    // reference that the handler later appends to.
    adapter = new DengjiGridAdapter(this, app);
    adapter.setData(goodsList);
    adapter.setImageFetcher(imageFetcher);
    jingXuanGv.setAdapter(adapter);
  }

  private Handler mHandlerForGoods = new Handler() {

    @Override
    public void handleMessage(Message msg) {

      // The loading view and the pull-to-refresh header are reset on any reply, success or failure.
      loading.setVisibility(View.GONE);
      jingXuanGv.onRefreshComplete();
      if (msg.what == 0) {
        LinkedList<Goods> list = (LinkedList<Goods>) msg.obj;
        if (list != null) {
          mTotalPage = msg.arg1;
          Log.i(TAG, "total page  = " + mTotalPage);
          goodsList.addAll(list);
          // The list is matched against the app's source favourite list after each append, so
          // goods loaded on earlier pages are processed again.
          processFavoriteData(app.getSrcFavoriteList(), goodsList);
          adapter.setData(goodsList);
          adapter.notifyDataSetChanged();
        }
        // Even a success with a null list shows the grid and hides the no-network view.
        jingXuanGv.setVisibility(View.VISIBLE);
        noNetRl.setVisibility(View.GONE);
      } else if (2 == msg.what) {

        noNetRl.setVisibility(View.VISIBLE);
        jingXuanGv.setVisibility(View.GONE);
      }
    }
  };


  @Override
  public void onBackPressed() {

    // Example: a press at 0 ms shows the hint and a press at 2000 ms finishes. Presses at 0 and
    // 4000 ms both show the hint, since 4000 is not under 3000.
    if (System.currentTimeMillis() - backTime < 3000) {
      finish();
    } else {
      Toast.makeText(this, R.string.exist_hint, Toast.LENGTH_SHORT).show();
    }
    // Updated on every press, so each press that only shows the hint opens a new 3-second window.
    backTime = System.currentTimeMillis();
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.btn_header_right:
        // Toggles between showing and hiding the grid container, and swaps the header button
        // background to match.
        if (isGridShow) {
          isGridShow = false;
          displayBtn.setBackgroundResource(R.drawable.top_bar_zhanshi_grid_selector);
          jingXuanGvLl.setVisibility(View.GONE);
        } else {
          isGridShow = true;
          displayBtn.setBackgroundResource(R.drawable.top_bar_zhanshi_lie_selector);
          jingXuanGvLl.setVisibility(View.VISIBLE);
        }
        break;
      case R.id.btn_retry_net:
        // Retry reloads from page 1 with an empty list, and mHandlerForGoods hides the no-network
        // view on success.
        initialData();
        break;
      default:
        break;
    }
  }

  // 弹出提示用户是否登录或查看商品的提示框
  private void showDialog(final int type, final int position) {

    // A type of 1 means position is one ahead of the list, so position - 1 is used; any other type
    // indexes goodsList directly. The negative button opens the goods page without the uid. The
    // positive button opens the login screen with "&u=" plus the uid, the price hint and the flag
    // "jingpin".
    MyDialog1.Builder customBuilder = new MyDialog1.Builder(DengJiPaiHangActivity.this);
    customBuilder.setTitle("温馨提示").setMessage("登录获得返利积分").setNegativeButton("我知道了", new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(DengJiPaiHangActivity.this, BuyActivity.class);
        intent.putExtra("title", titleTv.getText().toString());
        if (1 == type) {
          intent.putExtra("mobileUrl", goodsList.get(position - 1).getMobileurl());
        } else {

          intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl());
        }
        startActivity(intent);
        dialog.dismiss();

      }
    }).setPositiveButton("马上登录", new DialogInterface.OnClickListener() {

      public void onClick(DialogInterface dialog, int which) {

        Intent intent = new Intent(DengJiPaiHangActivity.this, LoginActivity.class);
        intent.putExtra("flag", "jingpin");
        intent.putExtra("title", titleTv.getText().toString());
        if (1 == type) {
          intent.putExtra("mobileUrl", goodsList.get(position - 1).getMobileurl() + "&u="
              + SharedPreferencesUtils.getSharedPreferences("uid", DengJiPaiHangActivity.this));
          intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position - 1).getIspg());
        } else {
          intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl() + "&u="
              + SharedPreferencesUtils.getSharedPreferences("uid", DengJiPaiHangActivity.this));
          intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position).getIspg());
        }
        startActivity(intent);
        dialog.dismiss();
      }
    });

    Dialog dialog = customBuilder.create();
    dialog.show();
  }
}
