/*
 * Shows a paged list of goods for one category, taking the category from the "type" intent extra
 * and the header title from "title". One goodsList backs both a pull-to-refresh grid and a
 * pull-to-refresh list, and the header's right button switches between them. Pages are requested
 * through DataUtils.getGoodsByCategoryType. mHandlerForGoods appends each page, records the page
 * count from arg1, and updates both adapters. Pulling down starts again from page 1, and reaching
 * the last visible item requests the next page while that stays within mTotalPage. Tapping an item
 * opens BuyActivity, first showing a login prompt when no uid is stored and the item's
 * getIsfanli() is not "0".
 */
package com.android.manpianyi.activity.second;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.bitmapfun.util.ImageCache;
import com.android.bitmapfun.util.ImageFetcher;
import com.android.manpianyi.activity.BuyActivity;
import com.android.manpianyi.activity.LoginActivity;
import com.android.manpianyi.activity.MyDialog1;
import com.android.manpianyi.adapter.JingXuanAdapter;
import com.android.manpianyi.adapter.JingXuanGridAdapter;
import com.android.manpianyi.model.Goods;
import com.android.manpianyi.utils.Constants;
import com.android.manpianyi.utils.DataUtils;
import com.android.manpianyi.utils.SharedPreferencesUtils;
import com.android.tejiaaili.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedList;

@SuppressLint("HandlerLeak")
public class CategoryDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "JiukaijiuActivity";

    private Button backBtn;
    private Button displayBtn;

    private TextView titleTv;

    private PullToRefreshListView jingXuanLv;
    private LinearLayout jingXuanLvLl;
    private JingXuanAdapter jingXuanAdapter;

    private PullToRefreshGridView jingXuanGv;
    private LinearLayout jingXuanGvLl;
    private JingXuanGridAdapter jingXuanGridAdapter;

    /**
     * True while the grid container is the one meant to be visible. onClick flips it and swaps the
     * two containers.
     */
    private boolean isGridShow = true;
    /**
     * Page number of the latest page request. Both views share this counter, so paging in either
     * advances it, and the retry button requests it again. The first load in onCreate passes -1
     * rather than this field.
     */
    private int offset = 1;

    private LinearLayout loading;
    private RelativeLayout noNetRl;
    
    private String mGoodsCategoryType;

    /**
     * The one backing list handed to both adapters. Pages are appended in arrival order, and only
     * a pull-down refresh clears it.
     */
    private ArrayList<Goods> goodsList = new ArrayList<Goods>();
    /**
     * Page count from the latest successful reply. It stays 1 until one arrives, so a last-item
     * event before then moves offset to 2, which is past the limit, and requests nothing.
     */
    private int mTotalPage = 1;

    private Handler mHandlerForGoods = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply hides the loading view and ends a pull-down refresh, whatever its outcome.
            loading.setVisibility(View.GONE);
            // what 0 is success. A non-null list is appended and both views are shown, while a
            // null list leaves the items unchanged but still hides the no-network panel. what 1
            // and what 2 both hide the views and show the retry panel.
            if (msg.what == 0) {
                LinkedList<Goods> list = (LinkedList<Goods>) msg.obj;
                if (list != null) {
                    // arg1 carries the total page count with each success, and the last-item
                    // listeners use it as their bound.
                    mTotalPage = msg.arg1;
                    Log.i(TAG, "total page  = " + mTotalPage);
                    // Appended, not replaced, so two replies of 20 items each leave 40 rows in
                    // both views.
                    goodsList.addAll(list);
                    jingXuanLv.setVisibility(View.VISIBLE);
                    jingXuanGv.setVisibility(View.VISIBLE);

                    // The same goodsList reference goes to both adapters, and each is told to
                    // redraw.
                    jingXuanAdapter.setData(goodsList);
                    jingXuanAdapter.notifyDataSetChanged();

                    jingXuanGridAdapter.setData(goodsList);
                    jingXuanGridAdapter.notifyDataSetChanged();
                }
                noNetRl.setVisibility(View.GONE);
            } else if (2 == msg.what) {
                jingXuanLv.setVisibility(View.GONE);
                jingXuanGv.setVisibility(View.GONE);

                noNetRl.setVisibility(View.VISIBLE);
            } else if (1 == msg.what) {
                jingXuanLv.setVisibility(View.GONE);
                jingXuanGv.setVisibility(View.GONE);
                noNetRl.setVisibility(View.VISIBLE);
            }
            jingXuanLv.onRefreshComplete();
            jingXuanGv.onRefreshComplete();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_jiukuaijiu);

        // Replaces the ImageFetcher built by BaseActivity.onCreate with one of the same settings.
        // The field now holds this one, so BaseActivity flushes and closes it on pause and
        // destroy.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of
                                                   // mem class
        imageFetcher = new ImageFetcher(this, 0);
        imageFetcher.addImageCache(null, cacheParams);
        
        DisplayMetrics dm = new DisplayMetrics(); 
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        // initialView must run first. It reads mGoodsCategoryType from the intent and creates the
        // loading view and adapters that the request and its reply use.
        initialView();
        // The first request passes -1 while offset stays 1, so the next last-item event asks for
        // page 2.
        initialData(-1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every page request goes through here with the category type read in initialView, and every
     * reply lands in mHandlerForGoods. The parameter hides the offset field.
     */
    private void initialData(int offset) {
        DataUtils.getGoodsByCategoryType(mGoodsCategoryType, offset, 20, mHandlerForGoods);
    }

    public void initialView() {
        String title = getIntent().getStringExtra("title");
        // Read before any request is made. If the extra is absent this stays null and is passed on
        // unchanged.
        mGoodsCategoryType = getIntent().getStringExtra("type"); 
        
        titleTv = (TextView) findViewById(R.id.tv_header_title);
        titleTv.setText(title);

        loading = (LinearLayout) findViewById(R.id.ll_loading);
        // Shown only here. The first reply hides it, so later pages and retries load without it.
        loading.setVisibility(View.VISIBLE);

        noNetRl = (RelativeLayout) findViewById(R.id.rl_no_network);
        Button retryBtn = (Button) findViewById(R.id.btn_retry_net);
        retryBtn.setOnClickListener(this);
        
        Button mBtnBack = (Button) findViewById(R.id.btn_header_left);
        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setBackgroundResource(R.drawable.top_bar_back_selector);
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        displayBtn = (Button) findViewById(R.id.btn_header_right);
        displayBtn.setVisibility(View.VISIBLE);
        displayBtn.setBackgroundResource(R.drawable.top_bar_zhanshi_lie_selector);
        displayBtn.setOnClickListener(this);

        jingXuanLvLl = (LinearLayout) findViewById(R.id.lv_jingxuan);
        jingXuanLv = (PullToRefreshListView) findViewById(R.id.lv_jingxuan_list);
        jingXuanLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh starts over from page 1 and clears the old items so they are not shown
                // twice; both views share the list, so both are told.
                offset = 1;
                goodsList.clear();
                jingXuanAdapter.notifyDataSetChanged();
                jingXuanGridAdapter.notifyDataSetChanged();
                initialData(offset);
            }
        });
        // offset is incremented before the check. With mTotalPage 3, two events request pages 2
        // and 3, and the third moves offset to 4 and requests nothing.
        jingXuanLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                offset++;
                if (offset > mTotalPage) {
                    Log.i(TAG, "have reach last page");
                } else {
                    initialData(offset);
                }
            }
        });
        jingXuanLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no stored uid, items whose getIsfanli() is not "0" get the login prompt
                // first. Every other tap goes straight to BuyActivity.
                String uid = SharedPreferencesUtils.getSharedPreferences("uid", CategoryDetailActivity.this);
                if (TextUtils.isEmpty(uid)) {
                    // The list view has a header row, so adapter position maps to goodsList
                    // index position - 1; position 1 is the first item.
                    if (!"0".equals(goodsList.get(position - 1).getIsfanli())) {
                        // Type 1 tells showDialog to subtract the header row again when it reads
                        // the item.
                        showDialog(1, position);
                    } else {
                        Intent intent = new Intent(CategoryDetailActivity.this, BuyActivity.class);
                        intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position - 1).getIspg());
                        intent.putExtra("title", titleTv.getText().toString());
                        intent.putExtra("mobileUrl", goodsList.get(position - 1).getMobileurl()+SharedPreferencesUtils.getSharedPreferences("uid", CategoryDetailActivity.this));
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(CategoryDetailActivity.this, BuyActivity.class);
                    intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position - 1).getIspg());
                    intent.putExtra("title", titleTv.getText().toString());
                    // Same extras as the no-prompt path above. The stored uid is appended directly
                    // to the URL, whereas the dialog's login path adds it after "&u=".
                    intent.putExtra("mobileUrl", goodsList.get(position - 1).getMobileurl()+SharedPreferencesUtils.getSharedPreferences("uid", CategoryDetailActivity.this));
                    startActivity(intent);
                }
            }
        });

        // Both adapters get the activity's ImageFetcher, so their images share the one cache set
        // up in onCreate.
        jingXuanAdapter = new JingXuanAdapter(this, app);
        jingXuanAdapter.setImageFetcher(imageFetcher);
        jingXuanLv.getRefreshableView().setDividerHeight(0);
        jingXuanLv.setAdapter(jingXuanAdapter);

        jingXuanGvLl = (LinearLayout) findViewById(R.id.gv_jingxuan);
        jingXuanGv = (PullToRefreshGridView) findViewById(R.id.gv_jingxuan_grid);
        // Only pull-from-start is enabled on the grid, so paging comes from the last-item
        // listener, not from onPullUpToRefresh.
        jingXuanGv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        jingXuanGv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                // Same reset as the list's refresh listener, because both views display goodsList.
                offset = 1;
                goodsList.clear();
                jingXuanAdapter.notifyDataSetChanged();
                jingXuanGridAdapter.notifyDataSetChanged();
                initialData(offset);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                
            }
        });
        // Shares offset and mTotalPage with the list's listener, so paging in one view continues
        // from where the other stopped.
        jingXuanGv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                offset++;
                if (offset > mTotalPage) {
                    Log.i(TAG, "have reach last page");
                } else {
                    initialData(offset);
                }
            }
        });
        jingXuanGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String uid = SharedPreferencesUtils.getSharedPreferences("uid", CategoryDetailActivity.this);
                if (TextUtils.isEmpty(uid)) {
                    // The grid has no header, so position is used directly as the goodsList index.
                    if (!"0".equals(goodsList.get(position ).getIsfanli())) {
                        // Type 2 tells showDialog to index goodsList by position with no header
                        // offset.
                        showDialog(2, position);
                    } else {
                        Intent intent = new Intent(CategoryDetailActivity.this, BuyActivity.class);
                        intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position).getIspg());
                        intent.putExtra("title", titleTv.getText().toString());
                        intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl()+SharedPreferencesUtils.getSharedPreferences("uid", CategoryDetailActivity.this));
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(CategoryDetailActivity.this, BuyActivity.class);
                    intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position ).getIspg());
                    intent.putExtra("title", titleTv.getText().toString());
                    intent.putExtra("mobileUrl", goodsList.get(position).getMobileurl()+SharedPreferencesUtils.getSharedPreferences("uid", CategoryDetailActivity.this));
                    startActivity(intent);
                }
            }
        });

        jingXuanGridAdapter = new JingXuanGridAdapter(this, app);
        jingXuanGridAdapter.setImageFetcher(imageFetcher);
        jingXuanGv.setAdapter(jingXuanGridAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_header_right:
            // Only the container visibility and the button's background selector change. Both
            // views keep the shared data, so switching needs no new request.
            if (isGridShow) {
                isGridShow = false;
                displayBtn.setBackgroundResource(R.drawable.top_bar_zhanshi_grid_selector);

                jingXuanLvLl.setVisibility(View.VISIBLE);
                jingXuanGvLl.setVisibility(View.GONE);
            } else {
                isGridShow = true;
                displayBtn.setBackgroundResource(R.drawable.top_bar_zhanshi_lie_selector);

                jingXuanLvLl.setVisibility(View.GONE);
                jingXuanGvLl.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.btn_retry_net:
            // 重试上次失败的那一页
            initialData(offset);
            break;
        }
    }

    // type 1: position comes from the list view (offset by its header); type 2: from the grid view
    private void showDialog(final int type, final int position) {
        MyDialog1.Builder customBuilder = new MyDialog1.Builder(this);
        // The negative button opens BuyActivity with the item's plain mobile URL. The positive
        // button opens LoginActivity with flag "jingpin" and the URL followed by "&u=" and
        // whatever uid is stored when it is tapped.
        customBuilder.setTitle("温馨提示").setMessage("登录获得返利积分")
                .setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(CategoryDetailActivity.this, BuyActivity.class);
                        intent.putExtra("title", titleTv.getText().toString());
                        if (1 == type) {
                            intent.putExtra("mobileUrl", goodsList.get(position - 1).getMobileurl());
                        } else {
                            intent.putExtra("mobileUrl", goodsList.get(position ).getMobileurl());
                        }
                        // Same index choice as above, written inline. For example, list position 3
                        // and grid position 2 both read goodsList.get(2).
                        intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(1 == type ? position - 1 : position).getIspg());
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).setPositiveButton("马上登录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(CategoryDetailActivity.this, LoginActivity.class);
                        intent.putExtra("flag", "jingpin");
                        intent.putExtra("title", titleTv.getText().toString());
                        if (1 == type) {
                            intent.putExtra("mobileUrl", goodsList.get(position - 1).getMobileurl() + "&u="
                                    + SharedPreferencesUtils.getSharedPreferences("uid", CategoryDetailActivity.this));
                            intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position - 1).getIspg());
                        } else {
                            intent.putExtra("mobileUrl", goodsList.get(position ).getMobileurl() + "&u="
                                    + SharedPreferencesUtils.getSharedPreferences("uid", CategoryDetailActivity.this));
                            intent.putExtra(Constants.PRICE_HINT_TAG, goodsList.get(position ).getIspg());
                        }
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });

        // The dialog is shown at once and not kept in a field, and both buttons dismiss it after
        // starting their activity.
        Dialog dialog = customBuilder.create();
        dialog.show();
    }

}
